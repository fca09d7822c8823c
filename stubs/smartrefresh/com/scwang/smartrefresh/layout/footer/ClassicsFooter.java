// Stand-in replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Footer under the content: a spinner and a line of text that follows the pull state. */
public class ClassicsFooter extends LinearLayout {
    private final ProgressBar progress;
    private final TextView title;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * density));
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams((int) (20 * density), (int) (20 * density)));
        title = new TextView(context);
        title.setTextColor(Color.GRAY);
        title.setPadding((int) (10 * density), 0, 0, 0);
        addView(title);
        onStateChanged(RefreshState.None, false);
    }

    public void onStateChanged(RefreshState state, boolean noMoreData) {
        progress.setVisibility(state == RefreshState.Loading && !noMoreData ? VISIBLE : GONE);
        if (noMoreData) title.setText("没有更多数据了");
        else if (state == RefreshState.ReleaseToLoad) title.setText("释放立即加载");
        else if (state == RefreshState.Loading) title.setText("正在加载...");
        else title.setText("上拉加载更多");
    }
}
