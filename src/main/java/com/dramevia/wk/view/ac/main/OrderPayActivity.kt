/*
 * Shows a purchase page for one goods item and buys it with coins. Each onResume fetches the
 * item's details by goodId, fills the page, and stores the returned goods_id on the buy button's
 * tag. A click on the buy button posts an order-create request with that tag. If that succeeds, it
 * posts a pay request for the returned order_id. A successful payment shows a toast, posts an
 * event and closes the page. A create error with code "201" offers to open MyCoinActivity.
 */
package com.dramevia.wk.view.ac.main

import android.content.Intent
import android.graphics.Paint
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.R
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.model.bean.course.CourseDeBean
import com.dramevia.wk.model.bean.course.OrderCreateBean
import com.dramevia.wk.view.ac.user.MyCoinActivity
import com.dramevia.wk.view.cus.ConfirmDialog
import com.timmy.tdialog.listener.OnViewClickListener
import kotlinx.android.synthetic.main.activity_order_pay.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.EventBusUtil
import win.zwping.plib.frame.utils.okgo.lis.OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnStdErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil
import win.zwping.plib.natives.utils.ResourceUtil
import win.zwping.plib.natives.utils.SpanUtil

class OrderPayActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    override fun bindLayout(): Int = R.layout.activity_order_pay

    /**
     * Read from the "goodId" extra; it stays null if the extra or the intent is missing, and is
     * then sent as null to the detail request.
     */
    private var goodId: String? = null

    override fun initIntentParameter(intent: Intent?) {
        goodId = intent?.getStringExtra("goodId")
    }

    override fun initView() {
        mAutoHideKeyboard = true
        getImBar().fitsSystemWindows(true)?.keyboardEnable(true)?.init()
    }

    override fun doBusiness() {
        // The goods id comes from the button tag, which is set only when the detail request
        // succeeds; before that the tag holds no goods id.
        buy_btn?.setOnClickListener {
            HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.orderCreate())
                    .setBean(OrderCreateBean())
                    .post()
                    .params("order_type", 1)
                    .params("goods_id", buy_btn?.tag)
                    .params("message", message_pet.content)
                    .setOnSuccessListener(object : OnSuccessListener<BaseBean> {
                        override fun onSuccess(d: BaseBean?) {
                            // The cast holds because setBean(OrderCreateBean()) makes the parsed
                            // response this type.
                            d as OrderCreateBean
                            // 创建订单成功
                            HttpRequest.RequestBuilder(this@OrderPayActivity, ApiConfig.ApiUrls.orderPay())
                                    .setBean(BaseBean())
                                    .post()
                                    .params("order_id", d.data?.order_id)
                                    .setOnSuccessListener(object : OnSuccessListener<BaseBean> {
                                        override fun onSuccess(d: BaseBean?) {
                                            this@OrderPayActivity.showToastInfo("您已成功购买该课程")
                                            // Subscribers to OrderCreateBean events are told a
                                            // purchase finished; the posted bean is new and
                                            // carries no data.
                                            EventBusUtil.post(OrderCreateBean())
                                            this@OrderPayActivity.finish()
                                        }
                                    })
                                    .execute()
                        }
                    })
                    .setOnStdErrorListener(object : OnStdErrorListener<BaseBean> {
                        override fun onError(i: Int, b: Boolean?, bean: BaseBean?) {
                            // Relies on the error body being parsed into the OrderCreateBean set
                            // on this request.
                            bean as OrderCreateBean
                            // Only code "201" is handled, and the dialog tells the user how many
                            // coins they lack; other error codes take no action here.
                            if (bean.code == "201") {
                                ConfirmDialog.show(supportFragmentManager,
                                        "差 ${bean.data?.coin} ${"建筑币，立刻前往充值"}",
                                        OnViewClickListener { _, _, _ ->
                                            ActivityUtil.startActivity(EnUtil.covBundle(Bean("coin", bean.data?.coin), Bean("money", bean.data?.money)), MyCoinActivity::class.java)
                                        })
                            }
                        }
                    })
                    .execute()
        }
    }

    /**
     * Loading here rather than once means a return from MyCoinActivity refreshes the coin balance
     * and the page.
     */
    override fun onResume() {
        super.onResume()
        HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.courseDetail())
                .setBean(CourseDeBean())
                .params("goods_id", goodId)
                .params("method", "details")
                .setOnSuccessListener(object : OnSuccessListener<BaseBean> {
                    override fun onSuccess(d: BaseBean?) {
                        d as CourseDeBean
                        img_piv.display(d.data?.cover)
                        title_tv.text = d.data?.title
                        num_tv.text = "已有${d.data?.buy_num}人购买过"
                        // The !! throws if current_price is null, so the response must always
                        // include it.
                        cur_price_ptv.text = SpanUtil().append(d.data?.current_price!!).append("币").create()
                        origin_price_ptv.text = SpanUtil().append(d.data?.original_price!!).create()
                        origin_price_ptv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        // coin
                        coin_num_tv.text = SpanUtil()
                                .append("建筑币支付\n").setFontSize(15, true)
                                .append("您有")
                                .append(if (EmptyUtil.isEmpty(d.data?.coin)) "0" else d.data?.coin!!).setForegroundColor(ResourceUtil.getColor(R.color.m_c1))
                                .append("建筑币可支付").create()
                        // A second pair of price views shows the same values with the same
                        // strike-through.
                        cur_price_tv.text = SpanUtil().append(d.data?.current_price!!).append("币").create()
                        origin_price_tv.text = SpanUtil().append(d.data?.original_price!!).create()
                        origin_price_tv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        // This tag is the only source of goods_id for the order-create request.
                        buy_btn?.let { it.tag = d.data?.goods_id }
                    }
                })
                .setOnErrorListener(object : OnErrorListener<BaseBean> {
                    override fun onError(bean: BaseBean?) {
                        // Any failure to load details closes the page, so the user cannot buy
                        // without details.
                        finish()
                    }
                })
                .execute()
    }
}
