/*
 * Configures a PRecyclerView from XML attributes and manages paged lists on it. init reads layout
 * type, orientation, span count, scroll locks and decoration settings into fields, installs a
 * linear or grid layout manager and optionally a decoration; setupAdapterWithLayout,
 * addDefaultDecoration and applyDecoration reuse those fields. setupAdapter builds a
 * BaseQuickAdapter that hands each bound item to an ItemConverter. setData and setDataWithRefresh
 * feed pages in and use the page size to decide whether more can load. init must run first, since
 * every method uses the view it stores.
 */
package app.widget.binding;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import lib.code.core.utils.DensityUtils;
import lib.core.common.util.StringUtils;
import lib.core.common.view.adapter.ItemConverter;
import lib.common.core.recycler.adapter.ItemHolder;
import win.zwping.code.R;
import win.zwping.code.review.PRecyclerView;

/**
 * Description：RecyclerView绑定器
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerBinder extends app.lib.core.base.BaseBinder<RecyclerBinder, PRecyclerView> {
    // 1 selects a linear layout and 2 a grid; init sets no layout manager for any other value,
    // including the 0 left when there is no attribute set.
    public int layoutType;
    public int orientation;
    public int spanCount;
    // Scroll lock code: 1 disables vertical scrolling, 2 horizontal, 3 both; the default -1
    // disables neither.
    public int noScroll;
    public int itemLayoutId;
    public int decorationColor;
    public int decorationWidth;
    public Drawable decorationDrawable;


    // Replaced on every setupAdapter call and set on the view at the same time.
    public BaseQuickAdapter adapter;

    public RecyclerBinder init(PRecyclerView view, AttributeSet attributeSet) {
        this.view = view;
        boolean simpleDecoration = false;
        if (attributeSet != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.PRecyclerView);
            try {
                if (a.getBoolean(R.styleable.PRecyclerView_p_removeFocus, false))
                    requestRootFocus();
                layoutType = a.getInt(R.styleable.PRecyclerView_p_layout_manager, 1);
                orientation = a.getInt(R.styleable.PRecyclerView_p_orientation, 1);
                spanCount = a.getInt(R.styleable.PRecyclerView_p_spanCount, 2);
                noScroll = a.getInt(R.styleable.PRecyclerView_p_noScroll, -1);
                itemLayoutId = a.getResourceId(R.styleable.PRecyclerView_p_item_layout_id, 0);
                decorationColor = a.getColor(R.styleable.PRecyclerView_p_decoration_color, Color.GRAY);
                decorationWidth = a.getDimensionPixelSize(R.styleable.PRecyclerView_p_decoration_width, (int) DensityUtils.dp2px(view.getContext(), 1.0F));
                decorationDrawable = a.getDrawable(R.styleable.PRecyclerView_p_decoration_drawable);
                simpleDecoration = a.getBoolean(R.styleable.PRecyclerView_p_simple_decoration_enable, false);
            } finally {
                a.recycle();
            }
        }
        // 默认去掉动画
        RecyclerView.ItemAnimator animator = view.getItemAnimator();
        // A zero change duration removes the cross-fade when an item is changed in place.
        if (animator != null) animator.setChangeDuration(0L);
        if (layoutType == 1) {
            // Orientation attribute 1 maps to 1, RecyclerView's vertical constant; any other value
            // maps to 0, horizontal.
            int ority = orientation == 1 ? 1 : 0;
            // For example, noScroll 3 sets both flags, while the default -1 sets neither.
            boolean disableVerticalScroll = this.noScroll == 1 || this.noScroll == 3, disableHorizontalScroll = this.noScroll == 2 || this.noScroll == 3;
            useLinearLayout(ority, disableVerticalScroll, disableHorizontalScroll);
        }
        if (layoutType == 2) {
            int ority = orientation == 1 ? 1 : 0;
            boolean disableVerticalScroll = noScroll == 1 || noScroll == 3, disableHorizontalScroll = noScroll == 2 || noScroll == 3;
            useGridLayout(ority, spanCount, disableVerticalScroll, disableHorizontalScroll);
        }
        // Added after the layout manager, and applyDecoration reads layoutType to add a second
        // decoration for grids.
        if (simpleDecoration) addDefaultDecoration();

        return this;
    }


    /**
     * 从{startNumber}开始， 提供当前操作应该开始的成员数
     */
    public int offsetForItems(Boolean isRefresh, int startNumber, int pageSize) {
        // Returns the page number to request: startNumber on refresh or when the adapter holds no
        // data, otherwise startNumber plus the whole pages loaded. For example, start 1, page size
        // 10 and 25 items give 1 + 25 / 10 = 3. Integer division drops a partial page, and a zero
        // pageSize throws when data exists.
        return isRefresh || StringUtils.isEmpty(view.getAdapterSup().getData()) ?
                startNumber : startNumber + (view.getAdapterSup().getData().size() / pageSize);
    }

    /**
     * 请求获取当前Activity焦点，用于取消EditText自动获取焦点
     */
    public void requestRootFocus() {
        // Makes the list itself focusable in touch mode so requestFocus can take focus ahead of
        // other views.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * 设置数据与适配器关系
     *
     * @param data      仅用于确定数据类型
     * @param layoutId  item布局ID
     * @param converter 绑定接口
     */
    public <B> void setupAdapter(B data, int layoutId, ItemConverter<B> converter) {
        // Starts with null data; each bind wraps the holder and item into an ItemHolder for the
        // converter.
        adapter = new BaseQuickAdapter<B, BaseViewHolder>(layoutId, null) {
            @Override
            public void convert(BaseViewHolder holder, B item) {
                converter.convert(new ItemHolder<>(holder, item));
            }
        };
        view.setAdapter(adapter);
    }
    /**
     * 设置数据与适配器关系
     *
     * @param data      仅用于确定数据类型
     * @param converter 绑定接口
     */
    public <B> void setupAdapterWithLayout(B data, ItemConverter<B> converter) {
        int layoutId = itemLayoutId;
        // An unset item layout attribute leaves 0, which is rejected here with a
        // NullPointerException.
        if (layoutId == 0) throw new NullPointerException();
        setupAdapter(data,layoutId,converter);
    }

    /**
     * Layout
     */

    /**
     * GridLayoutManager
     *
     * @param orientation          方向
     * @param disableVerticalScroll   纵向滚动通道
     * @param disableHorizontalScroll 横向滚动通道
     */
    public void useGridLayout(int orientation, int spanCount, boolean disableVerticalScroll, boolean disableHorizontalScroll) {
        // The lock flags are captured when the manager is created and combined with super, so a
        // lock can only remove scrolling, never allow the cross direction.
        view.setLayoutManager(new GridLayoutManager(view.getContext(), spanCount, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return !disableVerticalScroll && super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                return !disableHorizontalScroll && super.canScrollHorizontally();
            }
        });
    }

    /**
     * LinearLayoutManager
     *
     * @param orientation          方向
     * @param disableVerticalScroll   纵向滚动通道
     * @param disableHorizontalScroll 横向滚动通道
     */
    public void useLinearLayout(int orientation, boolean disableVerticalScroll, boolean disableHorizontalScroll) {
        view.setLayoutManager(new LinearLayoutManager(view.getContext(), orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return !disableVerticalScroll && super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                return !disableHorizontalScroll && super.canScrollHorizontally();
            }
        });
    }

    /**
     * 设置加载更多及预加载数量
     */
    public void setLoadMore(int preLoadNumber, BaseQuickAdapter.RequestLoadMoreListener listener) {
        // Sets the preload count and the not-full-page check on the adapter before attaching the
        // load-more listener for this list.
        view.getAdapterSup().setPreLoadNumber(preLoadNumber);
        view.getAdapterSup().disableLoadMoreIfNotFullPage(view);
        view.getAdapterSup().setOnLoadMoreListener(listener, view);
    }


    /**
     * 默认设置添加装饰条属性
     */
    public void addDefaultDecoration() {
        applyDecoration(decorationWidth, decorationColor, decorationDrawable);

    }

    /**
     * 设置间隔条
     *
     * @param decorationWidth 间条宽度
     * @param decorationColor 间隔条颜色
     */
    public void applyDecoration(int decorationWidth, int decorationColor, Drawable drawable) {
        // Removes existing decorations from the last index down, so indices stay valid during
        // removal and repeated calls do not stack gaps.
        for (int i = view.getItemDecorationCount() - 1; i >= 0; i--)
            view.removeItemDecoration(view.getItemDecorationAt(i));
        view.addItemDecoration(new app.lib.core.widget.recycler.ItemDecoration(1, decorationWidth, decorationColor, drawable));
        // Grids get a second decoration built with 2 as its first argument, alongside the one
        // built with 1.
        if (layoutType == 2)
            view.addItemDecoration(new app.lib.core.widget.recycler.ItemDecoration(2, decorationWidth, decorationColor, drawable));
    }

    /**
     * 数据加载错误处理
     */
    public void finishLoading(Boolean isRefresh, SmartRefreshLayout refreshLayout) {
        // Failure path: a refresh is ended as failed only while still refreshing; a failed
        // load-more ends the layout's loading state if active and always reports the failure to
        // the list.
        if (isRefresh) {
            if (refreshLayout != null && refreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.Refreshing)
                refreshLayout.finishRefresh(false);
        } else {
            if (refreshLayout != null && refreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.Loading)
                refreshLayout.finishLoadMore(false);
            view.loadMoreFail();
        }
    }

    /**
     * 吸顶
     */
    public void attachStickyHeader(TextView stickyHead) {
        if (stickyHead == null)  return;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so both layouts pass; the cast
                // below throws ClassCastException for any adapter that is not a
                // BaseSectionQuickAdapter.
                LinearLayoutManager layoutManager = view.getLayoutManager() instanceof LinearLayoutManager ? (LinearLayoutManager) view.getLayoutManager() : null;
                BaseSectionQuickAdapter adapter = (BaseSectionQuickAdapter) view.getAdapter();
                if (layoutManager == null || adapter == null || adapter.getData().size()==0) return;
                // The first fully visible item decides whether a header is pushing, while the
                // title comes from the first partly visible item, the section at the top.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // 首个可见项为分组头时，浮动头随之上推
                boolean titleState = ((SectionEntity)adapter.getData().get(position)).isHeader;
                View view = layoutManager.findViewByPosition(position);
                String title = ((SectionEntity)adapter.getData().get(layoutManager.findFirstVisibleItemPosition())).header;
                // Hidden when the item view is not laid out.
                if (view == null) {
                    stickyHead.setVisibility(View.GONE);
                } else {
                    stickyHead.setVisibility(View.VISIBLE);
                    if (titleState) {
                        // A header whose top is within the sticky view's height pushes it up by
                        // the overlap: height 40 and top 25 give translationY -15, and top 0 moves
                        // it up by its full height.
                        if (view.getTop() <= stickyHead.getMeasuredHeight()) {
                            stickyHead.setTranslationY(-(stickyHead.getMeasuredHeight() - view.getTop()));
                            stickyHead.setText(title);
                        } else {
                            stickyHead.setTranslationY(0);
                            stickyHead.setText(title);
                        }
                    } else {
                        stickyHead.setTranslationY(0);
                        stickyHead.setText(title);
                    }
                }
            }
        });
    }

    /**
     * ===========================================================================================================
     * public
     * Data Public
     */

    /**
     * 数据列表设置
     *
     * @param isRefresh 是否刷新
     * @param newData   新数据
     */
    public <B> void setData(Boolean isRefresh, List<B> newData, int pageSize, SmartRefreshLayout refreshLayout) {
        // A page shorter than pageSize ends loading: with pageSize 10, 7 items end it while 10 or
        // 20 do not; pageSize must be non-zero for the modulo.
        boolean isEmpty = StringUtils.isEmpty(newData);
        if (isRefresh) {
            if (refreshLayout != null) refreshLayout.finishRefresh();
            if (isEmpty) view.setNullData();
            else {
                view.setNewData(newData);
                if (newData.size() % pageSize != 0) view.getAdapterSup().loadMoreEnd();
            }

        } else {
            // An empty load-more page marks the end without touching existing data.
            if (isEmpty) view.getAdapterSup().loadMoreEnd();
            else {
                view.addData(newData);
                // A full page calls loadMoreComplete so the adapter can ask for the next page.
                if (newData.size() % pageSize != 0) view.getAdapterSup().loadMoreEnd();
                else view.getAdapterSup().loadMoreComplete();
            }
        }
    }

    /**
     * 数据列表设置
     *
     * @param isRefresh 是否刷新
     * @param newData   新数据
     */
    public <B> void setDataWithRefresh(Boolean isRefresh, List<B> newData, int pageSize, SmartRefreshLayout refreshLayout) {
        // Same page rules as setData, but load-more is switched on and off on the
        // SmartRefreshLayout instead of the adapter, so every switch is skipped when refreshLayout
        // is null.
        boolean isEmpty = StringUtils.isEmpty(newData);
        if (isRefresh) {
            // A refresh re-enables load-more and clears the adapter's footer views before the new
            // data decides whether it is switched off again.
            if (refreshLayout != null) {
                if (refreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.Refreshing)
                    refreshLayout.finishRefresh();
                // 重新开启上拉加载
                refreshLayout.setEnableLoadMore(true);
                // 清空尾布局
                view.getAdapterSup().removeAllFooterView();
            }
            if (isEmpty) {
                view.setNullData();
                if (refreshLayout != null)
                    refreshLayout.setEnableLoadMore(false);
            } else {
                view.setNewData(newData);
                if (newData.size() % pageSize != 0)
                    if (refreshLayout != null)
                        // 如果不足一页,关闭上拉加载
                        refreshLayout.setEnableLoadMore(false);
            }

        } else {
            // finishLoadMore runs only while the layout is still loading; a full page leaves
            // load-more enabled for the next request.
            if (refreshLayout != null && refreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.Loading)
                refreshLayout.finishLoadMore();
            if (isEmpty) {
                if (refreshLayout != null)
                    //如果没数据了，关闭上拉加载
                    refreshLayout.setEnableLoadMore(false);
            } else {
                view.addData(newData);
                if (newData.size() % pageSize != 0)
                    if (refreshLayout != null)
                        // 如果不足一页,关闭上拉加载
                        refreshLayout.setEnableLoadMore(false);
            }
        }
    }


}
