/*
 * Builds a centred dialog in code: a white rounded box, three quarters of the screen wide. It
 * holds a title row with a close mark, content text, an edit field, a slot for one custom view,
 * and a cancel and confirm row. onCreateContentView creates the views into fields, and the chained
 * setters then show, hide or fill them. The listeners are read only at click time, so they may be
 * set in any order before a tap. One dismiss listener registered in the constructor passes every
 * dismissal on to the caller's OnDismissListener.
 */
package win.zwping.frame.comm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import win.zwping.frame.base.BasePop;

/**
 * The common dialog: title, content, an optional edit field or custom view, cancel and confirm
 * buttons, a close mark. Confirm hands the listener the edit field's text (trimmed; "" without a
 * field) and leaves dismissing to it; without a listener confirm dismisses. Cancel dismisses
 * unless a cancel listener is set. Every setter returns the pop; the short and other names its
 * callers use are one-line delegates.
 */
public class CommPop extends BasePop {

    /**
     * Created in onCreateContentView; the setters read these fields and never create views
     * themselves.
     */
    private TextView titleTv, contentTv, cancelTv, confirmTv, closeTv;
    private EditText editEt;
    private FrameLayout customBox;
    private View buttonLine;
    /**
     * Each may be null: confirm and cancel then dismiss, and a null dismiss listener is skipped.
     */
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private OnDismissListener dismissListener;

    public CommPop(Context context) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        // Registered once here, so a close by the close mark, either button, an outside touch or
        // back all reach dismissListener.
        setOnDismissListener(new razerdp.basepopup.BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) dismissListener.onDismiss();
            }
        });
    }

    /**
     * Truncates like BasePop.dipToPx: at density 3, 10 dp gives 30 px.
     */
    private int dp(Context c, float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, c.getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateContentView() {
        Context c = getContext();
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(c, 10));
        box.setBackground(bg);
        // The width is three quarters of the screen, so 1080 px gives 810 px; the height follows
        // the content.
        box.setLayoutParams(new ViewGroup.LayoutParams((int) (c.getResources().getDisplayMetrics().widthPixels * 0.75f), ViewGroup.LayoutParams.WRAP_CONTENT));

        // The close mark sits over the end of the full-width title inside a FrameLayout, so the
        // title stays centred across the whole box.
        FrameLayout head = new FrameLayout(c);
        titleTv = new TextView(c);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setPadding(dp(c, 20), dp(c, 20), dp(c, 20), 0);
        // Default title, shown unless setTitle replaces it or hideTitle hides it.
        titleTv.setText("提示");
        head.addView(titleTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        closeTv = new TextView(c);
        closeTv.setText("×");
        closeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        closeTv.setPadding(dp(c, 12), dp(c, 6), dp(c, 12), dp(c, 6));
        closeTv.setVisibility(View.GONE);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        head.addView(closeTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        box.addView(head);

        contentTv = new TextView(c);
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setTextColor(Color.DKGRAY);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentTv.setPadding(dp(c, 20), dp(c, 14), dp(c, 20), dp(c, 6));
        // Hidden until setContent gets non-empty text.
        contentTv.setVisibility(View.GONE);
        box.addView(contentTv);

        editEt = new win.zwping.code.review.PEditText(c);
        // A fixed id lets the field be found by findViewById, for example through setOnClickLis.
        editEt.setId(win.zwping.code.R.id.content_pet);
        editEt.setSingleLine(true);
        // Hidden until showEdit(); while it is hidden, getEditContent returns "" whatever was
        // typed.
        editEt.setVisibility(View.GONE);
        LinearLayout.LayoutParams ep = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ep.leftMargin = ep.rightMargin = dp(c, 20);
        box.addView(editEt, ep);

        customBox = new FrameLayout(c);
        // Hidden until setCustomView gets a view.
        customBox.setVisibility(View.GONE);
        box.addView(customBox);

        View line = new View(c);
        line.setBackgroundColor(0xFFEEEEEE);
        // One pixel high, not one dp, with a 16 dp gap above it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lp.topMargin = dp(c, 16);
        box.addView(line, lp);

        LinearLayout buttons = new LinearLayout(c);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Visible from the start; showCancel matters only after hideCancel or singleButton.
        cancelTv = button(c, "取消", Color.GRAY);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel listener takes over the click entirely: it gets the pop and must
                // dismiss it itself if the dialog should close.
                if (cancelListener != null) cancelListener.onCancel(CommPop.this);
                else dismiss();
            }
        });
        // Both buttons are zero wide with weight 1, so they split the row; with cancel and the
        // divider gone, confirm takes the full width.
        buttons.addView(cancelTv, new LinearLayout.LayoutParams(0, dp(c, 48), 1f));
        buttonLine = new View(c);
        buttonLine.setBackgroundColor(0xFFEEEEEE);
        // Vertical one-pixel divider between the buttons, shown and hidden together with cancel.
        buttons.addView(buttonLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        confirmTv = button(c, "确定", 0xFF007AFF);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through confirm(), so a tap and a call from code behave alike.
                confirm();
            }
        });
        buttons.addView(confirmTv, new LinearLayout.LayoutParams(0, dp(c, 48), 1f));
        box.addView(buttons);
        return box;
    }

    private TextView button(Context c, String text, int color) {
        TextView tv = new TextView(c);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tv;
    }

    /** What a confirm click does: the listener gets the edited content, else the pop closes. */
    public void confirm() {
        // The listener gets the pop itself, so it decides whether to dismiss, for example after
        // checking the edited text.
        if (confirmListener != null) confirmListener.onConfirm(this, getEditContent());
        else dismiss();
    }

    /** The edit field's text, trimmed; "" while the field is hidden. */
    public String getEditContent() {
        // Trimming drops spaces at both ends: "  abc " gives "abc".
        return editEt.getVisibility() == View.VISIBLE && editEt.getText() != null ? editEt.getText().toString().trim() : "";
    }

    public EditText getEditText() {
        return editEt;
    }

    /* ---------------- title ---------------- */

    public CommPop setTitle(CharSequence title) {
        titleTv.setText(title);
        // Also makes the title visible again after hideTitle.
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }

    public CommPop title(CharSequence title) {
        return setTitle(title);
    }

    public CommPop hideTitle() {
        titleTv.setVisibility(View.GONE);
        // The top padding takes the left padding's value, 20 dp, in place of 14 dp, so the content
        // keeps room at the top once the title is gone.
        contentTv.setPadding(contentTv.getPaddingLeft(), contentTv.getPaddingLeft(), contentTv.getPaddingRight(), contentTv.getPaddingBottom());
        return this;
    }

    /* ---------------- content ---------------- */

    public CommPop setContent(CharSequence content) {
        contentTv.setText(content);
        // The text is set even when it ends up hidden; null or empty hides the view, so no blank
        // gap remains.
        contentTv.setVisibility(content == null || content.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommPop content(CharSequence content) {
        return setContent(content);
    }

    public CommPop setContentText(CharSequence content) {
        return setContent(content);
    }

    public CommPop setMessage(CharSequence content) {
        return setContent(content);
    }

    public CommPop setMsg(CharSequence content) {
        return setContent(content);
    }

    /** Shows the edit field; the content (if any) stays above it, its hint is the content. */
    public CommPop showEdit() {
        editEt.setVisibility(View.VISIBLE);
        return this;
    }

    public CommPop setCustomView(View view) {
        // Only one custom view is held at a time: the old one is removed, and null just empties
        // and hides the slot.
        customBox.removeAllViews();
        if (view != null) {
            // A view can have only one parent, and addView throws while it still has one, so the
            // view is detached first.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            customBox.addView(view);
        }
        customBox.setVisibility(view == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommPop customView(View view) {
        return setCustomView(view);
    }

    /* ---------------- buttons ---------------- */

    public CommPop setConfirmText(CharSequence text) {
        confirmTv.setText(text);
        return this;
    }

    public CommPop confirmText(CharSequence text) {
        return setConfirmText(text);
    }

    public CommPop setConfirmTxt(CharSequence text) {
        return setConfirmText(text);
    }

    public CommPop positiveText(CharSequence text) {
        return setConfirmText(text);
    }

    public CommPop setSureTxt(CharSequence text) {
        return setConfirmText(text);
    }

    public CommPop setConfirmTextColor(int color) {
        confirmTv.setTextColor(color);
        return this;
    }

    public CommPop setConfirmColor(int color) {
        return setConfirmTextColor(color);
    }

    public CommPop setCancelText(CharSequence text) {
        cancelTv.setText(text);
        // Setting a cancel text also brings back the cancel button and the divider.
        return showCancel();
    }

    public CommPop setCancelTextColor(int color) {
        cancelTv.setTextColor(color);
        return this;
    }

    public CommPop showCancel() {
        cancelTv.setVisibility(View.VISIBLE);
        buttonLine.setVisibility(View.VISIBLE);
        return this;
    }

    public CommPop showCancelButton() {
        return showCancel();
    }

    public CommPop hideCancel() {
        cancelTv.setVisibility(View.GONE);
        // The divider goes with the button, so no stray line sits beside a full-width confirm.
        buttonLine.setVisibility(View.GONE);
        return this;
    }

    public CommPop singleButton() {
        return hideCancel();
    }

    public CommPop hideClose() {
        closeTv.setVisibility(View.GONE);
        return this;
    }

    /** The plain look: title, content, cancel and confirm. */
    public CommPop defaultStyle() {
        return showCancel();
    }

    /* ---------------- listeners ---------------- */

    public CommPop setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public CommPop setConfirmListener(OnConfirmListener listener) {
        return setOnConfirmListener(listener);
    }

    public CommPop confirmListener(OnConfirmListener listener) {
        return setOnConfirmListener(listener);
    }

    public CommPop setSureListener(OnConfirmListener listener) {
        return setOnConfirmListener(listener);
    }

    public CommPop setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        // Setting a cancel listener, even a null one, also shows the cancel button.
        return showCancel();
    }

    public CommPop setCancelListener(OnCancelListener listener) {
        return setOnCancelListener(listener);
    }

    public CommPop setDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /* ---------------- dismissing ---------------- */

    public CommPop setOutsideDismiss(boolean dismiss) {
        // Passed to BasePopupWindow's own switch for touches outside the popup.
        setAllowDismissWhenTouchOutside(dismiss);
        return this;
    }

    public CommPop disableOutsideDismiss() {
        return setOutsideDismiss(false);
    }

    /** The BasePopup stand-in has no back-press switch: the back key closes it as before. */
    public CommPop disableBackDismiss() {
        return this;
    }

    /** An outside touch doesn't close it. */
    public CommPop setNotCancelable() {
        return disableOutsideDismiss().disableBackDismiss();
    }

    /* ---------------- showing ---------------- */

    /** Nothing left to set up: the views are built with the pop. Kept for the callers' chains. */
    public CommPop prepare() {
        return this;
    }

    public CommPop setup() {
        return this;
    }

    public CommPop build() {
        return this;
    }

    public CommPop show() {
        showPopupWindow();
        return this;
    }

    public CommPop showPop() {
        return show();
    }

    public CommPop showPopup() {
        return show();
    }

    /**
     * False leaves the pop unshown but still returns it for chaining.
     */
    public CommPop showIf(boolean show) {
        if (show) show();
        return this;
    }

    /**
     * Called on each confirm tap; the pop stays open unless the listener dismisses it.
     */
    public interface OnConfirmListener {
        /** content: the edit field's text (trimmed), "" without the field. */
        void onConfirm(CommPop pop, String content);
    }

    /** OnConfirmListener under another name. */
    public interface ConfirmListener extends OnConfirmListener {
    }

    /**
     * Called in place of dismissing when cancel is tapped.
     */
    public interface OnCancelListener {
        void onCancel(CommPop pop);
    }

    /**
     * Called after any dismissal, through the forwarder set in the constructor.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
