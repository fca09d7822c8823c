/*
 * Clears or fills TextViews, turning any object into text through the nested TvC holder first. The
 * single-view setText wraps its pair in a TvC. The varargs form writes each value only when its
 * view is present and EmptyUtil judges the value non-empty.
 */
package win.zwping.plib.natives.utils;

import android.support.annotation.NonNull;
import android.widget.TextView;

public final class TvUtil {

    public static void setEmpty(TextView... textViews) {
        if (EmptyUtil.isNotEmpty(textViews))
            for (TextView textView : textViews) {
                if (EmptyUtil.isNotEmpty(textView)) {
                    textView.setText(null);
                    textView.setTag(null);
                }
            }
    }

    public static void setText(TextView textView, Object obj) {
        setText(new TvC(textView, obj));
    }

    public static void setText(@NonNull TvC... tvCS) {
        if (tvCS == null || tvCS.length == 0) return;
        for (TvC tvC : tvCS) {
            TextView textView = tvC.textView;
            CharSequence charSequence = tvC.value;
            // An empty value skips the view, so it keeps its previous text.
            if (textView != null && EmptyUtil.isNotEmpty(tvC.value)) {
                if (EmptyUtil.isEmpty(charSequence))
                    charSequence = "";
                textView.setText(charSequence);
            }
        }
    }

    public static class TvC {
        public TextView textView;
        public CharSequence value;

        public TvC(TextView textView, Object obj) {
            this.textView = textView;
            // A non-empty CharSequence is kept as is, another non-empty object becomes obj + ""
            // (Integer 5 gives "5"), and anything else gives "".
            this.value =
                    EmptyUtil.isNotEmpty(obj) && obj instanceof CharSequence ? (CharSequence) obj :
                            EmptyUtil.isNotEmpty(obj) ? obj + "" : "";
        }

        public TvC(TextView textView, Object obj, String defaultValue) {
            this.textView = textView;

            // This is the same conversion, but defaultValue replaces the final "".
            this.value =
                    EmptyUtil.isNotEmpty(obj) && obj instanceof CharSequence ? (CharSequence) obj :
                            EmptyUtil.isNotEmpty(obj) ? obj + "" : defaultValue;
        }
    }
}
