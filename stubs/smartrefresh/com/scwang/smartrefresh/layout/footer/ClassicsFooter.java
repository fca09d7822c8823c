// Stand-in replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/** Footer under the content: the header's spinner and line of text, following the load state. */
public class ClassicsFooter extends ClassicsHeader {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateChanged(RefreshState state) {
        onStateChanged(state, false);
    }

    public void onStateChanged(RefreshState state, boolean noMoreData) {
        if (noMoreData) show(false, "没有更多数据了");
        else if (state == RefreshState.ReleaseToLoad) show(false, "释放立即加载");
        else if (state == RefreshState.Loading) show(true, "正在加载...");
        else show(false, "上拉加载更多");
    }
}
