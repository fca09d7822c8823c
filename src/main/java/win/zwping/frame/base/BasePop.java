/*
 * Base for popups on BasePopupWindow, with helpers that find views by id in the popup and wire
 * their clicks. It also gives a short toast and a dp-to-pixel conversion.
 */
package win.zwping.frame.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import razerdp.basepopup.BasePopupWindow;

/**
 * Base of the app's popups, over BasePopupWindow: views that dismiss it on click, click
 * listeners by id, and a toast.
 */
public abstract class BasePop extends BasePopupWindow {

    public BasePop(Context context) {
        super(context);
    }

    public BasePop(Context context, int width, int height) {
        super(context, width, height);
    }

    /** Each of these views dismisses the popup when clicked. */
    public BasePop setOnDismiss(int... ids) {
        for (int id : ids) {
            View v = findViewById(id);
            // Ids with no matching view are skipped silently, as in setOnClickLis.
            if (v != null) v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        return this;
    }

    public BasePop setOnClickLis(int id, View.OnClickListener listener) {
        View v = findViewById(id);
        if (v != null) v.setOnClickListener(listener);
        return this;
    }

    public void showToast(CharSequence msg) {
        if (msg == null || msg.length() == 0 || getContext() == null) return;
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public int dipToPx(float dip) {
        // The pixel value is truncated: 15 dip at density 1.5 is 22.5, which gives 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getContext().getResources().getDisplayMetrics());
    }
}
