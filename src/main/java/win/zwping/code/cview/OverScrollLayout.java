/*
 * Extends SmartRefreshLayout so that one boolean attribute, p_enable (default true), turns
 * pull-to-refresh, load-more and the over-scroll bounce on or off together. The constructor reads
 * it and passes it to setOverScroll. Code can call setOverScroll later to flip all three again.
 */
package win.zwping.code.cview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import win.zwping.code.R;

/**
 * Description : <p> 上拉加载下拉刷新 & 是否有回弹/弹性效果
 * <p>
 */
public class OverScrollLayout extends SmartRefreshLayout {

    public OverScrollLayout(Context context) {this(context,null);}

    public OverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public final void initAttrs(AttributeSet attrs) {
        @SuppressLint("Recycle") TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.OverScrollLayout);
        try {
            this.setOverScroll(a.getBoolean(R.styleable.OverScrollLayout_p_enable,
                    true));
        }finally {
            a.recycle();
        }
    }

    /**
     * The Boolean is unboxed for each setter call, so passing null throws NullPointerException.
     */
    public void setOverScroll(Boolean enable) {
        setEnableRefresh(enable);
        setEnableOverScrollBounce(enable);
        setEnableLoadMore(enable);
    }
}
