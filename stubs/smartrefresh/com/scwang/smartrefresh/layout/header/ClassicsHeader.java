// Stand-in replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Header over the content: a spinner and a line of text that follows the pull state. */
public class ClassicsHeader extends LinearLayout {
    private final ProgressBar progress;
    private final TextView title;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a spinner and a title are built, and XML attributes reach only LinearLayout; the
        // library's header also shows a pull arrow and the last update time.
        float density = context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * density));
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams((int) (20 * density), (int) (20 * density)));
        title = new TextView(context);
        title.setTextColor(Color.GRAY);
        title.setPadding((int) (10 * density), 0, 0, 0);
        addView(title);
        onStateChanged(RefreshState.None);
    }

    public void onStateChanged(RefreshState state) {
        if (state == RefreshState.ReleaseToRefresh) show(false, "释放立即刷新");
        else if (state == RefreshState.Refreshing) show(true, "正在刷新...");
        else show(false, "下拉可以刷新");
    }

    protected void show(boolean spinning, String text) {
        progress.setVisibility(spinning ? VISIBLE : GONE);
        title.setText(text);
    }
}
