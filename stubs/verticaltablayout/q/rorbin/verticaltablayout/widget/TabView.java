// Stand-in replacement for VerticalTabLayout (q.rorbin.verticaltablayout), written for this project.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** One tab: its title text, coloured by whether it is checked. */
public class TabView extends FrameLayout {
    private final TextView mTitleView;
    private ITabView.TabTitle mTitle;
    private boolean mChecked;

    public TabView(Context context) {
        super(context);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
    }

    public TabView setTitle(ITabView.TabTitle title) {
        mTitle = title;
        mTitleView.setText(title.content);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.titleTextSize);
        refresh();
        return this;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        setSelected(checked);
        refresh();
    }

    private void refresh() {
        if (mTitle != null) mTitleView.setTextColor(mChecked ? mTitle.colorSelected : mTitle.colorNormal);
    }
}
