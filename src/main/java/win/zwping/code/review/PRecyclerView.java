/*
 * Drives a BaseQuickAdapter list with paging. RecyclerBinder reads the layout attributes and
 * builds the adapter, and the paging methods hand each request's outcome to it. A caller asks
 * getCurPage for the page number and requests that page. On success it passes the result to
 * setSucDataSmartFill, or to the variant that drives the SmartRefreshLayout's own load-more; on
 * failure it calls setSmartError. The data methods all go through getAdapterSup, so an adapter
 * must be set first.
 */
package win.zwping.code.review;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import app.widget.binding.RecyclerBinder;
import lib.core.common.view.adapter.ItemConverter;

/**
 * RecyclerView over a BaseQuickAdapter, laid out from p_layout_manager / p_orientation /
 * p_spanCount / p_noScroll / p_item_layout_id (RecyclerBinder), with paging: getCurPage gives the
 * page to ask for, setSucDataSmartFill puts a page in (page 1 replaces, later pages append, a page
 * shorter than pageSize ends load-more), setSmartError ends the refresh / load-more on failure.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PRecyclerView extends RecyclerView {

    public final RecyclerBinder binder = new RecyclerBinder();

    public PRecyclerView(Context context) {
        this(context, null);
    }

    public PRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binder.init(this, attrs);
    }

    public BaseQuickAdapter getAdapterSup() {
        // Null when no adapter is set; an adapter of another type throws ClassCastException.
        return (BaseQuickAdapter) getAdapter();
    }

    /** The adapter typed by an item of its data (the item only fixes the type). */
    @SuppressWarnings("unchecked")
    public <B> BaseQuickAdapter<B, com.chad.library.adapter.base.BaseViewHolder> getAdapterSup(B type) {
        // The argument is never read; it only lets the compiler infer B.
        return (BaseQuickAdapter<B, com.chad.library.adapter.base.BaseViewHolder>) getAdapter();
    }

    /** Keeps the list from taking focus (and scrolling its parent to it). */
    public void removeFocus() {
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void setLinearLayoutManager(int orientation, boolean disableVerticalScroll, boolean disableHorizontalScroll) {
        binder.useLinearLayout(orientation, disableVerticalScroll, disableHorizontalScroll);
    }

    public <B> BaseQuickAdapter setAdapterSup(B data, ItemConverter<B> converter) {
        // Passes no layout id, while the overload below passes one; returns whatever adapter the
        // binder set.
        binder.setupAdapterWithLayout(data, converter);
        return getAdapterSup();
    }

    public <B> BaseQuickAdapter setAdapterSup(B data, int layoutId, ItemConverter<B> converter) {
        binder.setupAdapter(data, layoutId, converter);
        return getAdapterSup();
    }

    public void setNewData(List data) {
        getAdapterSup().setNewData(data);
    }

    public void addData(List data) {
        getAdapterSup().addData(data);
    }

    /** Empties the list, so the adapter's empty view shows. */
    public void setNullData() {
        getAdapterSup().setNewData(null);
    }

    public void setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener listener) {
        binder.setLoadMore(1, listener);
    }

    public void loadMoreEnd() {
        getAdapterSup().loadMoreEnd();
    }

    public void loadMoreComplete() {
        getAdapterSup().loadMoreComplete();
    }

    public void loadMoreFail() {
        getAdapterSup().loadMoreFail();
    }

    /** Page to request: 1 on refresh, else one past the whole pages already shown. */
    public int getCurPage(Boolean isRefresh, int pageSize) {
        return binder.offsetForItems(isRefresh, 1, pageSize);
    }

    /** Puts one page in; the adapter's load-more footer ends on a short page. */
    public <B> void setSucDataSmartFill(Boolean isRefresh, List<B> data, int pageSize, SmartRefreshLayout refreshLayout) {
        binder.setData(isRefresh, data, pageSize, refreshLayout);
    }

    /** Puts one page in; the SmartRefreshLayout's load-more is switched off on a short page. */
    public <B> void setSucDataSmartFillOfRefreshLayout(Boolean isRefresh, List<B> data, int pageSize, SmartRefreshLayout refreshLayout) {
        binder.setDataWithRefresh(isRefresh, data, pageSize, refreshLayout);
    }

    /** Asks for the next page. */
    public interface OnPreLoadListener {
        void preLoadMore();
    }

    /** Once laid out, asks for the next page while the rows do not fill the list (nothing to scroll). */
    public void setIfNotFullPageListener(final OnPreLoadListener listener) {
        // Posted so the check runs after the pending layout, once the rows have been measured.
        post(new Runnable() {
            @Override
            public void run() {
                // Checked once per call: if the next page still does not fill the list, the caller
                // must call this again to keep loading.
                if (!canScrollVertically(1) && !canScrollVertically(-1)) listener.preLoadMore();
            }
        });
    }

    /**
     * A failed page: ends the refresh or load-more. A failed first page with nothing shown yet
     * empties the list so the empty (error) view shows.
     */
    public void setSmartError(Boolean isRefresh, SmartRefreshLayout refreshLayout) {
        binder.finishLoading(isRefresh, refreshLayout);
        // Runs after the binder has ended the loading. A failed refresh over rows already shown
        // keeps those rows, and with no adapter only the loading ends.
        if (isRefresh && getAdapterSup() != null && getAdapterSup().getData().isEmpty()) setNullData();
    }
}
