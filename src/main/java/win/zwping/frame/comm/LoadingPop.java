/*
 * Builds its view in code: a dark rounded box holding a spinner, with a message line below it that
 * setMessage fills or hides. The message view exists only once the content view has been built.
 */
package win.zwping.frame.comm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import win.zwping.frame.base.BasePop;

/** Centered progress popup with an optional message; outside touches don't close it. */
public class LoadingPop extends BasePop {

    private TextView messageTv;

    public LoadingPop(Context context) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        setAllowDismissWhenTouchOutside(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public View onCreateContentView() {
        Context c = getContext();
        // 18 dp of padding, with a corner radius of half that: at density 2 the box has 36 px of
        // padding and 18 px corners.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, c.getResources().getDisplayMetrics());
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xCC, that is 204 of 255, about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(new ProgressBar(c));
        messageTv = new TextView(c);
        messageTv.setTextColor(Color.WHITE);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        messageTv.setVisibility(View.GONE);
        box.addView(messageTv);
        return box;
    }

    /** Shown under the spinner; null or empty hides it. */
    public LoadingPop setMessage(CharSequence message) {
        // Before the content view exists there is nothing to update, and the call does nothing.
        if (messageTv == null) return this;
        messageTv.setText(message);
        messageTv.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }
}
