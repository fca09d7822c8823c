/*
 * Wraps CardView with a chainable setter that switches the card between VISIBLE and GONE, so a
 * hidden card takes no space in the layout.
 */
package win.zwping.code.review;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/** CardView with visibility setters. */
public class PCardView extends CardView {

    public PCardView(Context context) {
        this(context, null);
    }

    public PCardView(Context context, AttributeSet attrs) {
        // Passes 0, so no theme default style attribute is looked up for the card.
        this(context, attrs, 0);
    }

    public PCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shown when true, gone when false. */
    public PCardView setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        return this;
    }
}
