/*
 * getItemOffsets reserves a gap of width pixels beside each item, and onDraw paints that same gap.
 * The two methods must agree on which side the gap is on, so both decide it through alongRows,
 * which combines the type with the layout direction.
 */
package app.lib.core.widget.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of a list. Type 1 draws a line after each item along the list's direction (below each
 * row in a vertical list, right of each item in a horizontal one); type 2 draws the lines across,
 * between the columns of a grid. The line is the drawable when one is given, else the color.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int type;
    private final int width;
    private final Drawable drawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemDecoration(int type, int width, int color, Drawable drawable) {
        this.type = type;
        this.width = width;
        this.drawable = drawable;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean vertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any manager that is not a LinearLayoutManager counts as vertical; GridLayoutManager is a
        // LinearLayoutManager, so its orientation is read.
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    /** Along the list direction (type 1) or across it (type 2). */
    private boolean alongRows(RecyclerView parent) {
        // Type 1 in a vertical list, or type 2 in a horizontal one, puts the gap below the item;
        // the other two cases put it to the right.
        return (type == 1) == vertical(parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // An item being removed reports -1. With type 2 and a span above 1, that gives (-1 + 1) %
        // span = 0, so it gets no offset.
        int position = parent.getChildAdapterPosition(view);
        if (type == 2) {
            // only between columns: the last column of a row gets none
            int span = spanCount(parent);
            // With 3 columns, positions 2, 5 and 8 give (p + 1) % 3 == 0 and get no gap. With a
            // single column, every item keeps its gap.
            if (span > 1 && (position + 1) % span == 0) return;
        }
        if (alongRows(parent)) outRect.bottom = width;
        else outRect.right = width;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean rows = alongRows(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int l, t, r, b;
            if (rows) {
                l = child.getLeft();
                r = child.getRight();
                // The line starts at the child's edge and fills the gap that getItemOffsets
                // reserved there.
                t = child.getBottom();
                b = t + width;
            } else {
                t = child.getTop();
                b = child.getBottom();
                l = child.getRight();
                r = l + width;
            }
            if (drawable != null) {
                drawable.setBounds(l, t, r, b);
                drawable.draw(c);
            } else c.drawRect(l, t, r, b, paint);
        }
    }
}
