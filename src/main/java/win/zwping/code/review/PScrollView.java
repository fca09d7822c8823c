/*
 * Plain NestedScrollView, so inner scrolling lists such as RecyclerView hand their nested scrolls
 * to it; it adds no behaviour of its own.
 */
package win.zwping.code.review;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** Scroll view that nests with lists inside it. */
public class PScrollView extends NestedScrollView {

    public PScrollView(Context context) {
        this(context, null);
    }

    public PScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
