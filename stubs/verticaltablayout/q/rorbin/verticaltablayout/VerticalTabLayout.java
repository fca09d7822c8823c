// Stand-in replacement for VerticalTabLayout (q.rorbin.verticaltablayout), written for this project.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.TabView;

/** A scrolling column of tabs from a TabAdapter; one tab is selected at a time. */
public class VerticalTabLayout extends ScrollView {
    private final LinearLayout mTabStrip;
    private final List<OnTabSelectedListener> mTabSelectedListeners = new ArrayList<>();
    private TabView mSelectedTab;

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        // Only the column of tabs is built here. This stub draws no indicator beside the selected
        // tab, unlike the library layout, which draws one.
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabAdapter(TabAdapter adapter) {
        mTabStrip.removeAllViews();
        mSelectedTab = null;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            TabView tab = new TabView(getContext()).setTitle(adapter.getTitle(i));
            final int position = i;
            tab.setOnClickListener(v -> setTabSelected(position));
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (mTabStrip.getChildCount() > 0) {
            mSelectedTab = (TabView) mTabStrip.getChildAt(0);
            mSelectedTab.setChecked(true);
        }
    }

    public int getSelectedTabPosition() {
        return mSelectedTab == null ? 0 : mTabStrip.indexOfChild(mSelectedTab);
    }

    /** Selects the tab, scrolls it into view and tells the listeners (reselected when already on). */
    public void setTabSelected(int position) {
        if (position < 0 || position >= mTabStrip.getChildCount()) return;
        TabView tab = (TabView) mTabStrip.getChildAt(position);
        boolean reselected = tab == mSelectedTab;
        if (!reselected) {
            if (mSelectedTab != null) mSelectedTab.setChecked(false);
            tab.setChecked(true);
            mSelectedTab = tab;
            post(() -> smoothScrollTo(0, Math.max(0, tab.getTop() - (getHeight() - tab.getHeight()) / 2)));
        }
        for (OnTabSelectedListener listener : new ArrayList<>(mTabSelectedListeners)) {
            if (reselected) listener.onTabReselected(tab, position);
            else listener.onTabSelected(tab, position);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) mTabSelectedListeners.add(listener);
    }
}
