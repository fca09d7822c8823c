/*
 * Draws a pinned section header over the top of a RecyclerView. Each view type can be given a
 * HeaderProvider that decides, position by position, whether an item is a header. Each frame,
 * onDraw finds the nearest header at or above the first visible item, builds and measures a
 * private copy of it through the adapter, works out how far the next header pushes it up, and
 * leaves a saved clip so items are not drawn behind it. onDrawOver, which RecyclerView runs after
 * the items, restores that clip and draws the copy. An adapter observer marks the cached copy
 * stale.
 */
package app.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Keyed by adapter view type; a type with no registered provider never counts as a header.
     */
    public final SparseArray<HeaderProvider> headerProviders = new SparseArray<>();

    /**
     * Insertions, removals and full changes only set dirty; the cached header is dropped on the
     * next updateAdapter call made from onDraw.
     */
    public final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dirty = true;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dirty = true;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dirty = true;
        }
    };

    public RecyclerView.Adapter adapter;
    public boolean dirty;
    public View headerView;
    /**
     * Adapter position of the cached header copy, or -1 when none is cached; finding a different
     * position triggers a rebuild.
     */
    public int headerPosition = -1;
    /**
     * Vertical shift applied when the copy is drawn; zero unless a following header item sits
     * right under the copy and pushes it up.
     */
    public int stickyOffset;
    /**
     * Handed from onDraw to onDrawOver: onDraw sets its top to the copy's bottom edge, and
     * onDrawOver resets the top to 0.
     */
    public Rect clipRect;

    public void registerHeaderProvider(int type, HeaderProvider provider) {
        // A later registration for the same type replaces the earlier provider.
        headerProviders.put(type, provider);
    }

    public final void reset() {
        headerPosition = -1;
        headerView = null;
    }

    public final void updateAdapter(RecyclerView parent) {
        RecyclerView.Adapter parentAdapter = parent.getAdapter();
        if (adapter == parentAdapter && !dirty) {
            return;
        }
        reset();
        dirty = false;
        if (adapter != null) {
            // Moves the observer from the old adapter to the new one, so a replaced adapter no
            // longer marks this decoration dirty.
            adapter.unregisterAdapterDataObserver(adapterObserver);
        }
        adapter = parentAdapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        updateHeader(parent);
        // Compute the sticky offset and clip the list below the header
        if (headerView != null) {
            // The copy is laid out at top 0, so this equals its height; the item one pixel below
            // that edge is the one that can push it.
            int contactPoint = headerView.getTop() + headerView.getHeight() ;
            View childInContact = parent.findChildViewUnder(c.getWidth() / 2, contactPoint + 1);
            if (isHeaderView(parent, childInContact)) {
                // Example: a copy 100 high with the next header item's top at 60 gives offset -40,
                // so the copy is drawn from -40 to 60 and items are clipped from 60 down.
                stickyOffset = childInContact.getTop() - headerView.getHeight() ;
            } else {
                stickyOffset = 0;
            }
            clipRect = c.getClipBounds();
            clipRect.top = stickyOffset + headerView.getHeight() ;
            // This save stays open while RecyclerView draws the items, so the clip hides them
            // under the header; the first restore in onDrawOver closes it, so the two methods must
            // run as a pair.
            c.save();
            c.clipRect(clipRect);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (headerView != null) {
            c.restore();
            c.save();
            // Opens the clip back up to the top of the canvas while keeping the other edges, so
            // the copy is not cut by the lower clip.
            clipRect.top = 0;
            c.clipRect(clipRect);
            c.translate(0, stickyOffset);
            headerView.draw(c);
            c.restore();
        }
    }

    public final void updateHeader(RecyclerView parent) {
        updateAdapter(parent);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager != null && manager.getChildCount() > 0) {
            int firstChild = 0;
            int adapterPosition = ((RecyclerView.LayoutParams) manager.getChildAt(firstChild).getLayoutParams()).getViewAdapterPosition();//布局中第一个child的adapterPosition
            int headerPosition = findHeaderPosition(parent, adapterPosition);//找到的当前位置的header的position，一般是当前第一个child的adapterPosition

            // The copy is rebuilt only when the header position changes, so scrolling inside one
            // section reuses the measured view.
            if (headerPosition >= 0 && this.headerPosition != headerPosition) {
                this.headerPosition = headerPosition;
                int viewType = adapter.getItemViewType(headerPosition);
                // A separate holder is created and bound rather than using an attached child, so
                // the copy can still be drawn after the real header scrolls away.
                RecyclerView.ViewHolder header = adapter.createViewHolder(parent, viewType);
                adapter.bindViewHolder(header, headerPosition);
                headerView = header.itemView;

                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                final int height;
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerView.setLayoutParams(layoutParams);
                    height = layoutParams.height;
                } else {
                    height = layoutParams.height;
                }

                int widthSpec;
                int heightSpec;

                // A fixed LayoutParams height is decoded as a MeasureSpec. A fixed height such as 120
                // gives mode UNSPECIFIED and size 120, which becomes EXACTLY 120 below. Negative
                // (wrap or match) heights are measured at most the list height.
                int heightMode = height < 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.getMode(height);
                // Example: on a list 1000 high, WRAP_CONTENT (also the default when no params were
                // set) is measured AT_MOST 1000 before the padding clamp below.
                int heightSize = height < 0 ? parent.getHeight() : View.MeasureSpec.getSize(height);

                if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                    heightMode = View.MeasureSpec.EXACTLY;
                }

                // Caps the height at the list's inner height; with 20 of top and 20 of bottom
                // padding, 1000 becomes 960.
                if (heightSize > parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom()) {
                    heightSize = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
                }

                // The width is always the list's inner width, whatever width the header's own
                // params ask for.
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);

                headerView.measure(widthSpec, heightSpec);
                // The copy is laid out at the origin; onDrawOver moves it by translating the
                // canvas instead.
                headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            }
        }
    }

    public final int findHeaderPosition(RecyclerView parent, int adapterPosition) {
        // Negative positions, including RecyclerView.NO_POSITION, and positions past the item
        // count give -1, so no header is built.
        if (adapterPosition > adapter.getItemCount() || adapterPosition < 0) {
            return -1;
        }
        // Walks back toward position 0 and returns the first item its provider accepts, so the
        // nearest header at or above the start position wins.
        for (int i = adapterPosition; i >= 0; i--) {
            int viewType = adapter.getItemViewType(i);
            if (tryCreateHeader(parent, i, viewType)) {
                return i;
            }
        }

        return -1;
    }

    public final boolean isHeaderView(RecyclerView parent, View view) {
        // A view with no adapter position counts as not a header.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return false;
        int viewType = adapter.getItemViewType(position);
        return tryCreateHeader(parent, position, viewType);
    }

    public final boolean tryCreateHeader(RecyclerView parent, int position, int viewType) {
        HeaderProvider provider = headerProviders.get(viewType);
        return provider != null && provider.create(parent, position);
    }

    public interface HeaderProvider {
        boolean create(RecyclerView parent, int adapterPosition);
    }

}
