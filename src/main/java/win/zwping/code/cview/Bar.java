package win.zwping.code.cview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import win.zwping.code.R;
import win.zwping.code.review.PImageView;
import win.zwping.code.review.PTextView;

/**
 * Title bar: a return icon on the left (finishes the activity unless a return listener is set),
 * the title in the middle, a menu text on the right, a line at the bottom. Attributes p_title,
 * p_menu_txt, p_menu_visibility, p_return_visibility. Sizes passed to the setters are dp (text
 * sizes sp).
 */
public class Bar extends RelativeLayout {

    private final PImageView returnPiv;
    private final PTextView titlePtv;
    private final PTextView menuPtv;
    private final View bottomLine;
    private View.OnClickListener returnClickListener;

    public Bar(Context context) {
        this(context, null);
    }

    public Bar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Bar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        returnPiv = new PImageView(context);
        returnPiv.setScaleType(PImageView.ScaleType.CENTER_INSIDE);
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rp.addRule(ALIGN_PARENT_START);
        addView(returnPiv, rp);
        setReturnPadding(15);
        returnPiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returnClickListener != null) returnClickListener.onClick(v);
                else {
                    Activity a = activity();
                    if (a != null) a.onBackPressed();
                }
            }
        });

        titlePtv = new PTextView(context);
        titlePtv.setGravity(Gravity.CENTER);
        titlePtv.setSingleLine(true);
        titlePtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titlePtv.setTextColor(Color.BLACK);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tp.addRule(CENTER_IN_PARENT);
        addView(titlePtv, tp);

        menuPtv = new PTextView(context);
        menuPtv.setGravity(Gravity.CENTER);
        menuPtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        menuPtv.setVisibility(GONE);
        LayoutParams mp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mp.addRule(ALIGN_PARENT_END);
        addView(menuPtv, mp);
        setMenuPadding(15);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lp);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Bar);
            try {
                setTitle(a.getText(R.styleable.Bar_p_title));
                CharSequence menu = a.getText(R.styleable.Bar_p_menu_txt);
                if (menu != null) setMenuTxt(menu);
                if (a.hasValue(R.styleable.Bar_p_menu_visibility))
                    setMenuVisibility(a.getBoolean(R.styleable.Bar_p_menu_visibility, false));
                returnPiv.setVisibility(a.getBoolean(R.styleable.Bar_p_return_visibility, true) ? VISIBLE : GONE);
            } finally {
                a.recycle();
            }
        }
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public PImageView getReturnPiv() {
        return returnPiv;
    }

    public PTextView getMenuPtv() {
        return menuPtv;
    }

    public CharSequence getTitle() {
        return titlePtv.getText();
    }

    public void setTitle(CharSequence title) {
        titlePtv.setText(title);
    }

    public int getTitleColor() {
        return titlePtv.getCurrentTextColor();
    }

    public void setTitleColor(int color) {
        titlePtv.setTextColor(color);
    }

    /** In sp. */
    public int getTitleSize() {
        return (int) (titlePtv.getTextSize() / getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitleSize(int sp) {
        titlePtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public Bar setMenuTxt(CharSequence txt) {
        menuPtv.setText(txt);
        menuPtv.setVisibility(VISIBLE);
        return this;
    }

    public int getMenuTxtColor() {
        return menuPtv.getCurrentTextColor();
    }

    public void setMenuTxtColor(int color) {
        menuPtv.setTextColor(color);
    }

    public Bar setMenuVisibility(boolean visible) {
        menuPtv.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** Left and right padding of the menu text, in dp. */
    public int getMenuPadding() {
        return (int) (menuPtv.getPaddingLeft() / getResources().getDisplayMetrics().density);
    }

    public void setMenuPadding(int dp) {
        menuPtv.setPadding(dp(dp), 0, dp(dp), 0);
    }

    public Bar setMenuClickListener(View.OnClickListener listener) {
        menuPtv.setOnClickListener(listener);
        return this;
    }

    public Bar setMenuListener(View.OnClickListener listener) {
        return setMenuClickListener(listener);
    }

    public View.OnClickListener getReturnClickListener() {
        return returnClickListener;
    }

    public void setReturnClickListener(View.OnClickListener listener) {
        returnClickListener = listener;
    }

    /** Left and right padding of the return icon, in dp. */
    public Bar setReturnPadding(int dp) {
        returnPiv.setPadding(dp(dp), 0, dp(dp), 0);
        return this;
    }

    public Bar setReturnPivResId(int resId) {
        returnPiv.setImageResource(resId);
        return this;
    }

    public int getBottomLineColor() {
        return bottomLine.getBackground() instanceof android.graphics.drawable.ColorDrawable
                ? ((android.graphics.drawable.ColorDrawable) bottomLine.getBackground()).getColor() : 0;
    }

    public void setBottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);
    }
}
