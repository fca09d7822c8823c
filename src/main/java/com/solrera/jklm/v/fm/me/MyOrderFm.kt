/*
 * Lists the user's orders of one type in a paged view and lets each row go on to payment or to the
 * bought content. type defaults to 2 and is sent with every request to myOrderUrl, so it must be
 * set through setType before loads that should use it. Loads run from doBusiness, pull-to-refresh,
 * load-more and every event on the paySucRefresh channel, so a finished payment reloads the list.
 * Responses and errors go to the PRecyclerView with the refresh layout, paged by 10 like the live
 * list.
 */
package com.solrera.jklm.v.fm.me

import android.os.Bundle
import android.view.View
import app.common.ApiConfig
import app.common.AppHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dramevia.wk.R as WkR
import com.solrera.jklm.R
import com.solrera.jklm.bean.order.MyOrderBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.exam.StudyAc
import com.solrera.jklm.v.ac.live.LiveDeAc
import com.solrera.jklm.v.ac.me.OrderPayAc
import com.solrera.jklm.v.rv.EmptyV
import lib.common.frame.EventBus
import app.ui.base.BaseFragment
import app.ui.listener.EventListener
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class MyOrderFm : BaseFragment() {


    /**
     * Sent as the type parameter on every request; changing it affects only later loads.
     */
    @JvmField
    var type = 2

    override fun bindLayout(): Int {
        return R.layout.fm_my_order
    }

    override fun doBusiness() {
        // Any Int posted on paySucRefresh triggers a load with refresh true, whatever its value;
        // the subscription is registered against this fragment.
        EventBus.subscribe<Int>(this, "paySucRefresh", EventListener<Int> { getData() })

        getData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<PRecyclerView>(R.id.prv)?.run {
            setAdapterSup<MyOrderBean.DataBean.ListInfoBean>(MyOrderBean.DataBean.ListInfoBean()) { itemHolder ->
                val holder = itemHolder.holder
                val bean = itemHolder.item
                if (holder == null || bean == null) return@setAdapterSup
                holder.getView<View>(R.id.bizarre_ly).setBackgroundResource(AppHelper.instance.backgroundRes)
                val coverPiv = holder.getView<PImageView>(WkR.id.cover_piv)
                coverPiv.displayImage(bean.goods_img)
                holder.getView<PTextView>(WkR.id.validity_ptv).setFormat(bean.expiry_time)
                holder.getView<PTextView>(WkR.id.money_ptv).setFormat(bean.due_amount)

                // isZf is fixed when the row is bound, so the click handler below acts on the
                // status seen at bind time.
                val isZf = "1" == bean.order_status //1已支付
                holder.setText(WkR.id.title_ptv, bean.goods_name)
                        .setText(R.id.state_ptv, if (isZf) "交易成功" else "待支付")
                        .setText(WkR.id.to_pay_ptv, if (isZf) "去学习" else "去支付")
                // Paid orders open content by order_type: 3 goes to StudyAc, 1 goes to the course
                // page, and anything else goes to the live page, with the cover view passed to
                // both pages. Unpaid orders open OrderPayAc, which needs order_type to be non-null
                // and numeric, because otherwise !! or toInt throws.
                holder.getView<View>(WkR.id.to_pay_ptv).setOnClickListener {
                    if (isZf) {
                        if ("3" == bean.order_type) StudyAc.toAc()
                        else if ("1" == bean.order_type) //课程
                            CourseDeAc.to(this@MyOrderFm.context, coverPiv, bean.goods_id, bean.goods_img, bean.goods_name)
                        else  //直播
                            LiveDeAc.to(this@MyOrderFm.context, coverPiv, bean.goods_id, bean.goods_img, bean.goods_name)
                    } else OrderPayAc.to(bean.order_num, bean.goods_img, bean.order_type!!.toInt())
                }
            }?.setEmptyView(EmptyV(this@MyOrderFm.context!!))
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { getData() }
        requireView().findViewById<PRecyclerView>(R.id.prv)?.setOnLoadMoreListener { getData(false) }
    }

    override fun setIsLazy(): Boolean {
        return false
    }

    private fun getData(refresh: Boolean = true) {
        val request = Http.request(context,ApiConfig.api.myOrderUrl, MyOrderBean())
        request.put("type", type)
        request.put("page",requireView().findViewById<PRecyclerView>(R.id.prv)?.getCurPage(refresh,10))
        request.successCallback = OnSuccessCallback { bean ->
            requireView().findViewById<PRecyclerView>(R.id.prv)?.setSucDataSmartFill(refresh, bean?.data?.list_info, 10,
                    requireView().findViewById(R.id.refresh_layout))
        }
        request.errorCallback = ErrorCallback { bean ->
            requireView().findViewById<PRecyclerView>(R.id.prv)?.setSmartError(refresh, requireView().findViewById(R.id.refresh_layout))
        }
        request.execute()
    }

    /**
     * Returns this so the call can be chained where the fragment is created, for example
     * MyOrderFm().setType(1); called with no argument, it resets type to 2.
     */
    fun setType(type: Int = 2): MyOrderFm {
        this.type = type
        return this
    }
}
