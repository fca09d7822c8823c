/*
 * Shows a paged, pull-to-refresh list of the user's course orders, filtered by a status passed in
 * through setOrderType. initView wires the refresh layout, the adapter, the empty view and two
 * click handlers. doBusiness starts the first load. getData fetches pages of ten, then either
 * replaces or appends rows and turns off load-more on the last page. Paying an unpaid order sets
 * that row's status to "1" locally and redraws only that row, with no new fetch.
 */
package com.dramevia.wk.view.fm.course

import android.support.v7.widget.AppCompatCheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.AppHelper
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.base.BaseFm
import com.dramevia.wk.frame.http.builder.RequestBuilder
import com.dramevia.wk.model.bean.pay.MyOrderBean
import com.dramevia.wk.view.ac.course.CourseDeActivity
import com.dramevia.wk.view.cus.ConfirmDialog
import com.dramevia.wk.view.cus.EmptyView
import com.dramevia.wk.view.cus.FooterView
import com.dramevia.wk.view.cus.piv.RectanglePiv
import com.timmy.tdialog.a.b
import kotlinx.android.synthetic.main.fm_order.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.okgo.lis.OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnStdSuccessListener
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.ConversionUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil
import win.zwping.plib.natives.utils.SpanUtil

class OrderFm : BaseFm<BaseView, BasePresenter<BaseView>>() {
    /**
     * Sent as the "status" parameter of every list request, and stays null if setOrderType is
     * never called.
     */
    private var order_type: String? = null
    lateinit var emptyView: EmptyView
    lateinit var adapter: Adapter
    /**
     * Returns this so the order type can be set when the fragment is created, before doBusiness
     * runs the first getData.
     */
    fun setOrderType(type: String): OrderFm {
        this.order_type = type
        return this
    }

    override fun initView() {
        // A pull-to-refresh reloads page 1 and clears the list, while load-more asks for the next
        // page and appends to it.
        refresh_layout.setOnRefreshListener { getData(true) }
        refresh_layout.setOnLoadMoreListener { getData(false) }
        adapter = Adapter(null)
        prv?.setAdapter(adapter)
        // The same tip view shows three states in turn: loading, empty once a response arrives,
        // and error on failure.
        emptyView = EmptyView(context!!).setTip("我的订单数据加载中...")
        adapter.setEmptyView(emptyView)
        adapter.setOnItemClickListener({ _, _, position ->
            val optionsCompat = EnUtil.getTransitionOj(hostActivity!!,
                    adapter.getViewByPosition(prv, position, R.id.cover_piv),
                    "share_cover")
            // Opens the course detail screen with goods_id, cover and title, animating the row's
            // cover view as the shared element "share_cover".
            ActivityUtil.startActivity(EnUtil.covBundle(Bean("goodId", (adapter.getData().get(position) as MyOrderBean.DataBean.ResultBean).goods_id), Bean("thumb_url", (adapter.getData().get(position) as MyOrderBean.DataBean.ResultBean).cover), Bean("title", (adapter.getData().get(position) as MyOrderBean.DataBean.ResultBean).title)), CourseDeActivity::class.java, optionsCompat.toBundle()!!)
        })
        // Only rows with order_status "0" (unpaid) react. Other statuses ignore taps on the status
        // label.
        adapter.setOnItemChildClickListener({ _, _, position ->
            if ((adapter.getData().get(position) as MyOrderBean.DataBean.ResultBean).order_status == "0") {
                // The dialog shows order_amount. Confirming posts the order_id, and on success the
                // row's status becomes "1", so convert redraws the label as paid.
                ConfirmDialog.show(childFragmentManager, "确认支付" + (adapter.getData().get(position) as MyOrderBean.DataBean.ResultBean).order_amount + "个建筑币购买该课程吗", b { _, _, _ ->
                    RequestBuilder(context!!, ApiConfig.ApiUrls.payOrderUrl())
                            .build(BaseBean())
                            .showLoading()
                            .param("order_id", (adapter.getData().get(position) as MyOrderBean.DataBean.ResultBean).order_id)
                            .setSuccessListener(OnSuccessListener<BaseBean> { _ -> (adapter.getData().get(position) as MyOrderBean.DataBean.ResultBean).order_status = "1";adapter.notifyItemChanged(position) })
                            .execute()
                })
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.fm_order
    }

    override fun doBusiness() {
        getData(true)
    }

    inner class Adapter constructor(data: List<MyOrderBean.DataBean.ResultBean>?) : BaseQuickAdapter<MyOrderBean.DataBean.ResultBean, BaseViewHolder>(R.layout.item_my_order, data) {
        override fun convert(helper: BaseViewHolder?, item: MyOrderBean.DataBean.ResultBean?) {
            if (helper != null) {
                helper.getView<RectanglePiv>(R.id.cover_piv)?.display(item?.cover)
            }
            if (helper != null) {
                // The status label is visible only for status "0", "1" or "3" and is GONE for
                // anything else, such as "2". Its text is "立即支付" for "0", "已支付" for "1" and "已取消"
                // otherwise. The price shows order_amount as an integer plus "币", and the original
                // price is struck through.
                helper.setText(R.id.title_tv, item?.title)?.setText(R.id.sub_title_tv, "已有" + item?.buy_num.toString() + "人购买过")?.setText(R.id.price_tv, SpanUtil().append(ConversionUtil.covInteger(item?.order_amount).toString() + "币").create())?.setText(R.id.origin_price_tv, SpanUtil().append(ConversionUtil.covInteger(item?.original_price).toString()).setStrikethrough().create())?.addOnClickListener(R.id.pay_status_tv)?.setGone(R.id.pay_status_tv, EmptyUtil.isNotEmpty(item?.order_status) && (item?.order_status == "1" || item?.order_status == "0" || item?.order_status == "3"))?.setText(R.id.pay_status_tv, if (item?.order_status == "0") {
                    "立即支付"
                } else {
                    if (item?.order_status == "1") "已支付" else "已取消"
                })
            }
            // The paid state uses selected and the unpaid state uses checked, so the label's style
            // can tell them apart. Status "3" sets neither.
            helper?.getView<AppCompatCheckedTextView>(R.id.pay_status_tv)?.setSelected(EmptyUtil.isNotEmpty(item?.order_status) && (item?.order_status == "1"))
            helper?.getView<AppCompatCheckedTextView>(R.id.pay_status_tv)?.setChecked(EmptyUtil.isNotEmpty(item?.order_status) && item?.order_status == "0")
        }
    }

    private fun getData(refresh: Boolean) {
        // A refresh empties the list, re-enables load-more and removes the end-of-list footer a
        // previous last page added.
        if (refresh) {
            emptyView.setTip("我的订单数据加载中...")
            adapter.setNewData(null)
            refresh_layout.setEnableLoadMore(true)
            adapter.removeAllFooterView()
        }
        // This assumes ten rows per page. With 20 rows loaded the next page is 1 + 20/10 = 3, and
        // with 25 rows integer division also gives 3.
        val page: Int = if (refresh) 1 else 1 + adapter.data.size / 10
        RequestBuilder(context!!, ApiConfig.ApiUrls.myOrderUrl())
                .build(MyOrderBean())
                .param("page", page)
                .param("status", order_type)
                .setStdSuccessListener(OnStdSuccessListener<BaseBean> { _, _, bean ->
                    val t = bean as MyOrderBean
                    AppHelper.finishRefresh(refresh_layout)
                    emptyView.setTip("数据为空")
                    // Refresh replaces the rows even when the result is null. Load-more appends
                    // only a non-empty result.
                    if (refresh) adapter.setNewData(t.data?.result) else if (EmptyUtil.isNotEmpty(t.data)) if (EmptyUtil.isNotEmpty(t.data?.result)) adapter.addData(t.data?.result!!)
                    // A page is treated as last when the data or result is empty or its size is
                    // not a multiple of ten. For example, 7 rows end the list. A full page of
                    // exactly 10 allows one more request, and that empty reply adds the footer.
                    if (EmptyUtil.isEmpty(t.data) || !EmptyUtil.isNotEmpty(t.data?.result) || t.data?.result!!.size % 10 != 0) {
                        // 最后一页时
                        adapter.addFooterView(FooterView(context!!))
                        refresh_layout.setEnableLoadMore(false)
                    } else refresh_layout.setEnableAutoLoadMore(true)
                })
                .setErrorListener(OnErrorListener<BaseBean> { _ ->
                    AppHelper.finishRefresh(refresh_layout)
                    // On error the rows already shown are kept and only the empty-view tip
                    // changes.
                    emptyView.setTip("异常错误")
                })
                .execute()
    }
}
