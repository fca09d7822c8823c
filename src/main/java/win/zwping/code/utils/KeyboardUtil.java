/*
 * Static helpers that ask the input method service to hide the keyboard, working from the window
 * token of a view or of an activity's focused view.
 */
package win.zwping.code.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard for a view or an activity. */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static void hideSoftInput(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view is used instead, since it carries the activity
        // window's token that hideSoftInputFromWindow needs.
        hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void closeKeyboard(View view) {
        hideSoftInput(view);
    }
}
