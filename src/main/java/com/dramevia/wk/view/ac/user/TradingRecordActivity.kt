/*
 * Shows a paged list of trading records. The first page loads on start and on pull-to-refresh, and
 * later pages load on load-more. Each request's success callback either replaces or appends the
 * adapter's rows. A page that is empty or not a multiple of ten rows adds an "all loaded" footer
 * and turns load-more off. Errors only stop the loading indicator and change the empty-view
 * message.
 */
package com.dramevia.wk.view.ac.user

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.common.ApiConfig
import app.common.AppHelper
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.me.IntegralListBean as TradingRecordBean
import com.dramevia.wk.net.http.HttpRequest
import win.zwping.code.cview.EmptyView
import com.dramevia.wk.view.cus.FooterView
import kotlinx.android.synthetic.main.activity_trading_record.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import lib.core.frame.http.callback.ErrorCallback as OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnStdSuccessListener
import win.zwping.code.review.PTextView
import lib.core.common.util.StringUtils as EmptyUtil

class TradingRecordActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    override fun initIntentParameter(intent: Intent?) {
    }

    override fun bindLayout(): Int = R.layout.activity_trading_record

    /**
     * Set in initView and read by getData, so getData must not run before initView.
     */
    lateinit var adapter: Adapter
    lateinit var emptyView: EmptyView

    override fun initView() {
        imBar.statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.init()
        // Pull-to-refresh reloads from page 1, and load-more fetches the page after the rows
        // already shown.
        refresh_layout.setOnRefreshListener {
            getData(true)
        }
        refresh_layout.setOnLoadMoreListener {
            getData(false)
        }
        adapter = Adapter(null)
        prv.setAdapter(adapter)
        emptyView = EmptyView(this)
        // The empty view shows whenever the adapter has no rows, and getData changes its message
        // to match the loading state.
        adapter.emptyView = emptyView
    }

    /**
     * Starts the first load with a full reset.
     */
    override fun doBusiness() {
        getData(true)
    }

    /**
     * Binds each result row to item_trading_record.
     */
    inner class Adapter(data: List<TradingRecordBean.DataBean.ResultBean>?) : BaseQuickAdapter<TradingRecordBean.DataBean.ResultBean, BaseViewHolder>(R.layout.item_trading_record, data) {
        override fun convert(helper: BaseViewHolder?, item: TradingRecordBean.DataBean.ResultBean?) {
            convertItem(helper, item)
        }

        protected fun convertItem(holder: BaseViewHolder?, bean: TradingRecordBean.DataBean.ResultBean?) {
            // Both holder and bean are force-unwrapped, so the adapter expects non-null rows.
            holder!!.getView<PTextView>(R.id.title_ptv).text = bean!!.title
            holder.getView<PTextView>(R.id.date_ptv).text = bean.created_time
            holder.getView<PTextView>(R.id.num_ptv).text = bean.type + bean.num
            holder.getView<PTextView>(R.id.balance_ptv).text = "账户余额：" + bean.remain + "币"
        }
    }

    /**
     * With 20 rows loaded, a load-more asks for page 20 / 10 + 1 = 3. A refresh clears the rows,
     * turns load-more back on and removes any earlier "all loaded" footer, so that footer cannot
     * stack up across refreshes.
     */
    private fun getData(refresh: Boolean) {
        if (refresh) {
            emptyView.setMessage("数据加载中...")
            adapter.setNewData(null)
            refresh_layout.setEnableLoadMore(true)
            adapter.removeAllFooterView()
        }
        // Pages hold 10 items, so the next page follows from the loaded count
        HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.tradingRecordUrl)
                .setBean(TradingRecordBean())
                .addParam("page", if (refresh) 1 else adapter.data.size / 10 + 1)
                .setOnSuccessListener(object : OnStdSuccessListener {
                    override fun onSuccess(i: Int, b: Boolean?, t: BaseBean?) {
                        handleResult(i, b, t)
                    }

                    private fun handleResult(i: Int, b: Boolean?, base: BaseBean?) {
                        val bean = base as TradingRecordBean
                        AppHelper.finishLoading(refresh_layout)
                        emptyView.setMessage("数据为空")
                        // When b is true the new rows replace the list. Otherwise they are
                        // appended, but only if data is non-empty, and b must not be null.
                        if (b!!) {
                            adapter.setNewData(bean.data?.result)
                        } else {
                            if (EmptyUtil.isNotEmpty(bean.data)) adapter.addData(bean.data?.result!!)
                        }
                        // A short page means everything has been loaded
                        if (EmptyUtil.isEmpty(bean.data) || bean.data?.result!!.isEmpty() || bean.data?.result!!.size % 10 != 0) {
                            // With 7 rows returned, 7 % 10 is not 0, so this footer is added and
                            // load-more stops. A last page of exactly 10 rows keeps load-more on
                            // until a later empty page ends it.
                            adapter.addFooterView(FooterView(this@TradingRecordActivity).setMessage("全部加载"))
                            refresh_layout.setEnableLoadMore(false)
                        } else {
                            refresh_layout.setEnableAutoLoadMore(true)
                        }
                    }
                })
                .setOnErrorListener(object : OnErrorListener<BaseBean> {
                    override fun onError(t: BaseBean?) {
                        handleError(t)
                    }

                    private fun handleError(base: BaseBean?) {
                        // Rows already loaded stay in place. Only the indicator and the message
                        // change, so the user can retry by pulling to refresh.
                        AppHelper.finishLoading(refresh_layout)
                        emptyView.setMessage("异常错误")
                    }
                })
                .execute()
    }

}
