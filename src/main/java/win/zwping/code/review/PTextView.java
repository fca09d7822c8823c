/*
 * Keeps the inflated text as a format template and fills it through setFormat; a template holding
 * %s shows nothing until then. The template is never updated, so text set later with setText does
 * not change what setFormat formats. Also offers trimmed reading and compound-drawable setters
 * that keep the other sides.
 */
package win.zwping.code.review;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

/**
 * TextView with a format template (the text it was inflated with, e.g. "满%s减%s") filled by
 * setFormat, trimmed content, and one-call compound drawables.
 */
public class PTextView extends AppCompatTextView {

    private CharSequence template;

    public PTextView(Context context) {
        this(context, null);
    }

    public PTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public PTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after super, so this is the text from the layout.
        template = getText();
        // A template shows nothing until setFormat fills it.
        if (template != null && template.toString().contains("%s")) setText("");
    }

    /**
     * Fills the inflated text's %s placeholders with args. Without a template (or without any
     * placeholder in it) the args are shown one after another.
     */
    public PTextView setFormat(Object... args) {
        String t = template == null ? "" : template.toString();
        // A null array becomes one empty value, so the fallback shows "".
        Object[] values = args == null ? new Object[]{null} : args;
        // Edits args in place, so nulls in an array passed by the caller become "".
        for (int i = 0; i < values.length; i++) if (values[i] == null) values[i] = "";
        if (t.contains("%")) {
            try {
                // "满%s减%s" with (100, 20) gives "满100减20"; extra args are ignored.
                setText(String.format(t, values));
                return this;
            } catch (RuntimeException ignored) {
            }
        }
        // A format error, such as too few args for the placeholders, lands here: "满%s减%s" with
        // (100) shows "100".
        StringBuilder sb = new StringBuilder();
        for (Object v : values) sb.append(v);
        setText(sb);
        return this;
    }

    /** Lets the text's click spans take taps. */
    public void setMovementMethod() {
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The shown text, trimmed. */
    public String getContent() {
        return getText() == null ? "" : getText().toString().trim();
    }

    private Drawable drawable(int resId) {
        if (resId == 0) return null;
        Drawable d = ContextCompat.getDrawable(getContext(), resId);
        // setCompoundDrawables draws a drawable at the bounds it already has, so they are set to
        // its intrinsic size.
        if (d != null) d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    public PTextView setDrawableLeft(int resId) {
        Drawable[] ds = getCompoundDrawables();
        // Keeps the other three sides; a resId of 0 clears the left one.
        setCompoundDrawables(drawable(resId), ds[1], ds[2], ds[3]);
        return this;
    }

    public PTextView setDrawableTop(int resId) {
        Drawable[] ds = getCompoundDrawables();
        setCompoundDrawables(ds[0], drawable(resId), ds[2], ds[3]);
        return this;
    }

    public PTextView setDrawableTint(int color) {
        TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color));
        return this;
    }

    public boolean getGone() {
        return getVisibility() == GONE;
    }

    public void setGone(boolean gone) {
        setVisibility(gone ? GONE : VISIBLE);
    }
}
