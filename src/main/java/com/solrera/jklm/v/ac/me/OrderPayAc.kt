package com.solrera.jklm.v.ac.me

import android.content.Intent
import android.os.Bundle
import androidx.cardview.widget.CardView
import app.common.ApiConfig
import app.data.main.CourseMainLoader
import app.helper.AdvisoryHelper
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.order.GetOrderInfoBean
import com.solrera.jklm.v.ac.order.PaySucAc
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.fm.server.PayWebFm
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.base.common.util.FragmentUtils
import lib.common.frame.EventBus
import app.ui.listener.EventListener
import lib.base.frame.http.Http
import lib.base.frame.http.callback.OnSuccessCallback
import win.zwping.code.review.PTextView
import win.zwping.frame.comm.CommPop

/**
 * Description: <OrderPayAc> 订单支付
 */
class OrderPayAc : BaseAc() {
    /**
     * Starts this screen with the extras it reads back: "number" for the order lookup, "cover" and
     * "type" for the result screen, "showService" for the bar menu.
     */
    companion object {
        fun to(number: String?, cover: String?, type: Int, showService: Boolean = false) {
            ActivityUtils.start(
                BundleUtils.create(Param("number", number), Param("cover", cover),
                    Param("type", type), Param("showService", showService)), OrderPayAc::class.java)
        }
    }

    private var showService: Boolean? = false

    override fun doBusiness() {
        Http.newRequest(this, ApiConfig.instance.orderInfoUrl(), GetOrderInfoBean())
            .put("order_num", intent?.getStringExtra("number"))
            .setCallback(object : OnSuccessCallback<GetOrderInfoBean> {
                override fun onSuccess(bean: GetOrderInfoBean?) {
                    // Listeners are attached only when the response has data, so on an empty reply
                    // neither button does anything.
                    bean?.data?.let { data ->
                        findViewById<PTextView>(R.id.money_ptv)?.setFormat(data.due_amount)
                        findViewById<PTextView>(R.id.title_ptv1)?.text = data.goods_name
                        findViewById<PTextView>(R.id.order_num_ptv)?.setFormat(data.order_num)
                        findViewById<PTextView>(R.id.time_ptv)?.setFormat(data.created_time_cn)
                        findViewById<PTextView>(R.id.origin_coin_ptv)?.setFormat(data.order_amount)
                        findViewById<PTextView>(R.id.reality_coin_ptv)?.setFormat(data.due_amount)
                        // 为to_pay_ptv设置订单号tag
                        findViewById<PTextView>(R.id.to_pay_ptv)?.tag = data.order_num

                        // Tapping the card only opens the payment popup; the actual payment starts
                        // when that popup posts launchPay.
                        findViewById<CardView>(R.id.to_pay_ly)?.setOnClickListener {
                            Pop.Pay(this@OrderPayAc).showPopupWindow()
                        }
                        findViewById<PTextView>(R.id.cancel_order_ptv)?.setOnClickListener {
                            CommPop(this@OrderPayAc).also { dialog ->
                                dialog.setTitle("确认取消订单吗 ?")
                                dialog.setOnConfirmListener(object : CommPop.OnConfirmListener {
                                    override fun onConfirm(pop: CommPop, input: String?) {
                                        // The dialog is dismissed before the cancel request, so a
                                        // failed request leaves the order on screen with no
                                        // further prompt.
                                        pop.dismiss()
                                        Http.newRequest(this@OrderPayAc, ApiConfig.instance.cancelOrderUrl(), BaseBean())
                                            .put("order_num", data.order_num).showLoading()
                                            .setCallback(object : OnSuccessCallback<BaseBean> {
                                                override fun onSuccess(bean: BaseBean?) {
                                                    // Posts paySucRefresh before finishing so that
                                                    // observers can reload after the cancel.
                                                    EventBus.post(1, "paySucRefresh")
                                                    showToast("订单取消成功")
                                                    finish()
                                                }
                                            }).submit()
                                    }
                                })
                            }.show()
                        }
                    }
                }
            }).request()
    }

    override fun initData(intent: Intent?) {
        super.initData(intent)
        showService = intent?.getBooleanExtra("showService", false)
    }

    override fun bindLayout(): Int {
        return R.layout.ac_order_pay
    }

    override fun initView(bundle: Bundle?) {
        getImBar()
            .fitsSystemWindows(true)
            .init()
        findViewById<Bar>(R.id.bar)?.setMenuClickListener { AdvisoryHelper.instance.showAdvisory(this@OrderPayAc) }

        // showService is null only when initData got no intent; then the menu keeps its layout
        // visibility and the button keeps its default text.
        showService?.let {
            findViewById<Bar>(R.id.bar)?.setMenuVisibility(it)
            if (it) {
                findViewById<PTextView>(R.id.to_pay_ptv)?.text = "重新支付"
            }
        }

        EventBus.observe(this, "launchPay", EventListener<Int> {
            findViewById<PTextView>(R.id.to_pay_ptv)?.text = "正在支付..."
            // The order number travels through the pay button's tag, set only after order info
            // loads; before that the tag is null and PayWebFm gets a null number.
            FragmentUtils.replace(supportFragmentManager, PayWebFm().setType(it, findViewById<PTextView>(R.id.to_pay_ptv)?.tag?.toString()), R.id.frame_layout)
        })
        EventBus.observe(this, "paySuccess", EventListener<Int> {
            findViewById<PTextView>(R.id.to_pay_ptv)?.text = "支付成功"
            // Type 3 is the only case that refreshes the ad status; a missing extra gives -1 and
            // skips it.
            val type2 = intent?.getIntExtra("type", -1)
            if (type2 == 3) {
                CourseMainLoader.loadAdStatus(true)
            }

			// 跳转到一个新的activity, 需要带参的额
			ActivityUtils.startActivity(BundleUtils.create(
				Param("num", findViewById<PTextView>(R.id.to_pay_ptv)?.tag?.toString()),
				Param("originOfList", showService!!.not()),
				Param("cover", intent?.getStringExtra("cover")),
				Param("type", type2)
			), PaySucAc::class.java)
			finish()
		})
		// After a failed payment the bar menu is shown even when showService was false.
		EventBus.observe(this, "payError", EventListener<Int> {
			findViewById<PTextView>(R.id.to_pay_ptv)?.text = "重新支付"
			findViewById<Bar>(R.id.bar)?.setMenuVisibility(true)
        })
    }
}
