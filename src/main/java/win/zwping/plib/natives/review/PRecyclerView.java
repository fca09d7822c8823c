/*
 * Extends RecyclerView so the layout type, span count, scroll directions and an item layout id can
 * come from XML attributes, which initView reads once at construction. Scrolling is limited per
 * direction by overriding the layout manager's canScroll methods. setAdapterSup wraps a convert
 * callback in a BaseQuickAdapter. The preload methods read the last visible position from the
 * layout manager to ask for more data, and enablePreLoad and lockPreLoad are the state shared with
 * the scroll listener that decides when it fires.
 */
package win.zwping.plib.natives.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import win.zwping.plib.R;

/**
 * <p>
 * 封装布局管理器、滑动控制、BaseQuickAdapter绑定及滑动到底部的预加载监听
 */
public class PRecyclerView extends android.support.v7.widget.RecyclerView {
    private boolean enablePreLoad = true; //是否允许预备加载内容
    private boolean lockPreLoad = false; //暂时锁
    /**
     * Only 1 and 2 set a manager in initView. Any other value, including the 0 left when no
     * attributes are given, leaves the view without one.
     */
    private int mLayoutManger;// 布局类型 1 linear 2 grid
    private int mSpanCount;// 卡槽数目
    private int adapterLayoutId;
    /**
     * -1 by default; 1 allows vertical scrolling only, 2 horizontal only, 3 both, and any other
     * value blocks both directions.
     */
    private int mCanScroll;//标识RV是否可滑动

    public PRecyclerView(Context context) {
        super(context);
        initView(null);
    }

    public PRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public PRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Needs a LinearLayoutManager, or a subclass such as GridLayoutManager, to be set, as the cast
     * requires.
     */
    private int findLastVisibleItemPosition() {
        return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    }

    private int getItemCount() {
        return getLayoutManager().getItemCount();
    }

    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PRecyclerView);
            try {
                //判断是否需要移除焦点 默认false 不移除
                if (ta.getBoolean(R.styleable.PRecyclerView_p_removeFocus, false))
                    removeFocus();
                // 列布局参数 默认1 liner布局
                mLayoutManger = ta.getInt(R.styleable.PRecyclerView_p_layout_manager, 1);
                //格网卡槽 默认1
                mSpanCount = ta.getInt(R.styleable.PRecyclerView_p_spanCount, 1);
                //获取内容是否可滑动 这里分别处理
                mCanScroll = ta.getInt(R.styleable.PRecyclerView_p_canScroll, -1);
                //Adapter的资源id
                adapterLayoutId = ta.getResourceId(R.styleable.PRecyclerView_p_layout_id, 0);
            } finally {
                ta.recycle();
            }
        }
        // 关闭item变更动画
        getItemAnimator().setChangeDuration(0L);
        if (mLayoutManger == 1)
            setLinearLayoutManager(mCanScroll == 1 || mCanScroll == 3, mCanScroll == 2 || mCanScroll == 3);
        if (mLayoutManger == 2)
            setGridLayoutManager(mSpanCount, mCanScroll == 1 || mCanScroll == 3, mCanScroll == 2 || mCanScroll == 3);
    }

    @Deprecated
    @Override
    public Adapter getAdapter() {
        return super.getAdapter();
    }

    /**
     * 继承BaseQuickAdapter的adapter
     */
    public BaseQuickAdapter getAdapterSup() {
        // Throws ClassCastException if the adapter set on the view is not a BaseQuickAdapter.
        return (BaseQuickAdapter) super.getAdapter();
    }

    /**
     * 移除焦点
     */
    public void removeFocus() {
        // Making this view focusable in touch mode before requesting focus keeps child views such as
        // EditTexts from grabbing focus.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * 关联Adapter
     */
    public <T> PRecyclerView setAdapterSup(int layout, OnConvertListener<T> convertListener) {
        // The adapter starts with null data, and the binding of each item is handed to
        // convertListener.
        super.setAdapter(new BaseQuickAdapter<T, BaseViewHolder>(layout, null) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                convertListener.convert(helper, item);
            }
        });
        return this;
    }

    /**
     * 关联Adapter
     */
    public <T> PRecyclerView setAdapterSup(OnConvertListener<T> convertListener) {
        // Uses the layout id from p_layout_id, which is 0 when the attribute is absent.
        setAdapterSup(adapterLayoutId, convertListener);
        return this;
    }

    /**
     * 设置预备加载是否可用
     */
    public void setEnablePreLoadData(Boolean canLoad) {
        this.enablePreLoad = canLoad;
    }

    /**
     * 格网视图
     *
     * @param spanCount 卡槽数目
     */
    public void setGridLayoutManager(int spanCount, boolean canScrollVertically, boolean canScrollHorizontally) {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount) {
            @Override
            public boolean canScrollVertically() {
                // Both the flag and the manager's own orientation must allow the direction, so
                // this vertical grid never scrolls horizontally even when the flag is true.
                return canScrollVertically && super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                return canScrollHorizontally && super.canScrollHorizontally();
            }
        });
    }

    /**
     * <h1>延迟300ms检查，如果最后一个item已可见（内容未铺满），则通知一次 </h1>
     * <p>listener.preLoadMore();</p>
     *
     * @param listener 加载更多
     */
    public void setIfNotFullPageListener(OnPreLoadListener listener) {
        // The delay lets the list lay out first. Example: with 5 items, a last visible position of
        // 4 meets 4 >= 5 - 1, so preLoadMore runs once; the check is not repeated.
        postDelayed(() -> {
            if (findLastVisibleItemPosition() >= getItemCount() - 1) {
                listener.preLoadMore();
            }
        }, 300);
    }

    /**
     * <p><font color="ff0000">listener执行条件之一 findLastVisibleItemPosition() >= getLayoutManager().getItemCount() - 1 - position</font></p>
     *
     * @param position 预备加载的item数
     */
    public void setPreLoadDataListener(final int position, OnPreLoadListener listener) {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);
                // Example: position 2 with 20 items fires once the last visible position reaches
                // 17 or more.
                if (findLastVisibleItemPosition() >= getItemCount() - 1 - position) {
                    // Only downward scrolls (dy > 0) count. The lock flips on each qualifying
                    // event, so preLoadMore runs on the first, third and fifth such events, and so
                    // on. The flip still happens while enablePreLoad is false.
                    if (dy > 0) {
                        if (!lockPreLoad && enablePreLoad) listener.preLoadMore();
                        lockPreLoad = !lockPreLoad;
                    }
                }
            }
        });
    }

    /**
     * 列表视图
     */
    public void setLinearLayoutManager(boolean canScrollVertically, boolean canScrollHorizontally) {
        setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // As in the grid version, both the flag and this manager's vertical orientation
                // must allow scrolling.
                return canScrollVertically && super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                return canScrollHorizontally && super.canScrollHorizontally();
            }
        });
    }

    /**
     * 视图绑定回调
     *
     * @param <T> 数据类型
     */
    public interface OnConvertListener<T> {
        void convert(BaseViewHolder helper, T item);
    }

    public interface OnPreLoadListener {
        void preLoadMore();
    }
}
