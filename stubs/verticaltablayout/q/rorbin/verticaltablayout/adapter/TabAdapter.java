// Stand-in replacement for VerticalTabLayout (q.rorbin.verticaltablayout), written for this project.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

/** Supplies the tabs of a VerticalTabLayout. */
public interface TabAdapter {
    int getCount();

    ITabView.TabTitle getTitle(int position);
}
