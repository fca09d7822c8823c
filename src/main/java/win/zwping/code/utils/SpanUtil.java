/*
 * Builds one SpannableStringBuilder piece by piece. Each append or appendImage moves start to
 * where the new piece begins. Every style call spans from start to the end of the text, so it
 * touches only the latest piece, and several styles stack on that piece. create() sets the builder
 * on the bound TextView, if there is one, and returns it.
 */
package win.zwping.code.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: append a piece, then style the piece just appended (color,
 * size, bold, click); create() / build() gives the text and sets it on the bound TextView.
 * Short names: o = with, a = append, k = setForegroundColor, j = setFontSize, e = create.
 */
public class SpanUtil {

    private final TextView view;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Offset where the latest piece begins: after append("ab") then append("cd"), start is 2, and
     * setBold() bolds only "cd".
     */
    private int start;

    public SpanUtil() {
        this(null);
    }

    public SpanUtil(TextView view) {
        this.view = view;
    }

    public static SpanUtil with(TextView view) {
        return new SpanUtil(view);
    }

    public static SpanUtil of(TextView view) {
        return with(view);
    }

    public SpanUtil append(CharSequence text) {
        start = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    /** Appends a drawable resource as an image; align is ImageSpan's (0 bottom, 1 baseline, 2 center). */
    public SpanUtil appendImage(int resId, int align) {
        start = builder.length();
        // A single space holds the image's place; without a bound view there is no context for the
        // ImageSpan, and only the space remains.
        builder.append(" ");
        if (view != null) builder.setSpan(new ImageSpan(view.getContext(), resId, align), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    private SpanUtil span(Object what) {
        // Skipped when the latest piece is empty, or nothing was appended yet, because Android
        // rejects a zero-length span marked exclusive-exclusive.
        if (builder.length() > start)
            builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtil setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpanUtil setTextColor(int color) {
        return setForegroundColor(color);
    }

    public SpanUtil setFontSize(int size, boolean dp) {
        return span(new AbsoluteSizeSpan(size, dp));
    }

    public SpanUtil setBold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    public SpanUtil setClickSpan(final int color, final boolean underline, final View.OnClickListener listener) {
        if (view != null) {
            // LinkMovementMethod is what passes taps to a ClickableSpan, and a zero highlight
            // colour keeps the tapped text from being tinted.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setHighlightColor(0);
        }
        return span(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with the given colour and underline choice.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        });
    }

    /** Makes the piece just appended take taps with the given span (its own colour and underline). */
    public SpanUtil setClickSpan(ClickableSpan clickSpan) {
        if (view != null) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setHighlightColor(0);
        }
        return span(clickSpan);
    }

    public SpannableStringBuilder create() {
        if (view != null) view.setText(builder);
        // Returns the same builder each time, not a copy.
        return builder;
    }

    public SpannableStringBuilder build() {
        return create();
    }
}
