/*
 * Confirms a purchase: it loads the order details, lets the user pick a coupon and turn the
 * balance deduction on or off, works out the amount due, and then creates and pays the order.
 * State lives in view tags: the coupon list on use_coupon_mb, the chosen coupon on coin_ptv, the
 * balance on balance_mb, the price on origin_coin_mb and the order number on pay_ly. doBusiness
 * fills these tags from the server and then calls __setCoupon to render the totals. The pay click
 * calls createOrder, which posts "launchPay" or "paySuccess"; the EventBus subscriptions in
 * initView handle these events.
 */
package com.solrera.jklm.v.ac.order

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import app.common.ApiConfig
import app.data.main.CourseMainLoader
import app.helper.AdvisoryHelper

import com.blankj.rxbus.RxBus
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.order.CreateOrderBean
import com.solrera.jklm.bean.order.OrderInfoBean
import com.solrera.jklm.v.ac.me.OrderPayAc
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.fm.server.PayWebFm

import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.DensityUtils
import lib.base.common.util.FragmentUtils
import j.a.a.e.ResUtils
import lib.core.common.util.StringUtils
import j.a.a.e.ViewSizeUtils

import common.frame.http.Http
import lib.common.frame.EventBus

import win.zwping.code.cview.MenuBar
import win.zwping.code.review.PCardView
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView
import win.zwping.code.utils.SpanUtil
import win.zwping.frame.base.BasePop

class ConfirmOrderAc : BaseAc() {


    override fun bindLayout(): Int = R.layout.ac_confirm_order

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        findViewById<Bar>(R.id.bar)?.setMenuClickListener{ AdvisoryHelper.instance.showAdvisory(this) }
        // Tapping the balance row flips the balance checkbox, then recomputes the totals so the
        // amount due matches the new choice.
        findViewById<MenuBar>(R.id.balance_mb)?.setOnClickListener {
            findViewById<PTextView>(R.id.balance_ck)?.run {
                isSelected = !(findViewById<PTextView>(R.id.balance_ck)?.isSelected?:false)
            }
            __setCoupon()
        }
        findViewById<MenuBar>(R.id.use_coupon_mb)?.setOnClickListener {
            // Reads the coupon list stored by doBusiness and the coupon currently chosen, so the
            // popup can show both.
            val list = findViewById<MenuBar>(R.id.use_coupon_mb)?.tag as MutableList<OrderInfoBean.DataBean.CardBean>
            val cardBean = findViewById<PTextView>(R.id.coin_ptv)?.tag as OrderInfoBean.DataBean.CardBean?
            Pop.UserCoupon(this, list, cardBean).showPopupWindow()
        }
        EventBus.subscribe(this, "useCoupon", object : RxBus.Callback<OrderInfoBean.DataBean.CardBean>() {
            override fun onEvent(bean: OrderInfoBean.DataBean.CardBean?) {
                // A card with a null id counts as no coupon. The tag is cleared, so createOrder
                // sends no card_id and __setCoupon falls back to showing how many coupons are
                // available.
                findViewById<PTextView>(R.id.coin_ptv)?.tag = if (bean?.id == null) null else bean
                __setCoupon()
            }
        })
        EventBus.observe<Int>(this, "launchPay"){
            findViewById<PTextView>(R.id.pay_ptv)?.text = "正在支付..."
            // The event value is the payment type (0 or 1) posted by createOrder. pay_ly's tag
            // must already hold the order number that createOrder saved.
            FragmentUtils.replace(supportFragmentManager, PayWebFm().setType(it, findViewById<PCardView>(R.id.pay_ly)?.tag?.toString()), R.id.frame_layout)
        }
        EventBus.observe<Int>(this, "paySuccess"){ findViewById<PTextView>(R.id.pay_ptv)?.text = "支付成功"
            // The type extra defaults to 1; type 3 also refreshes the course ad status before the
            // success screen opens.
            val type = intent?.getIntExtra("type", 1)
            if(type == 3) CourseMainLoader.loadAdStatus(true)
            ActivityUtils.startActivity(BundleUtils.of(Param("num", findViewById<PCardView>(R.id.pay_ly)?.tag?.toString()), Param("type", type)), PaySucAc::class.java)
            finish()
        }
        EventBus.observe<Int>(this, "payError"){ findViewById<PTextView>(R.id.pay_ptv)?.text = "重新支付"
            findViewById<Bar>(R.id.bar)?.setMenuVisibility(true)
            val id = findViewById<PCardView>(R.id.pay_ly)?.tag?.toString()
            // Hands the unpaid order number to OrderPayAc for another attempt, with the type
            // defaulting to 1, and closes this screen.
            OrderPayAc.to(id, null, intent?.getIntExtra("type", 1) ?: 1, true)
            finish()
        }
        findViewById<PCardView>(R.id.pay_ly)?.setOnClickListener {
            // The pay-method popup is skipped when the balance deduction is on or when the amount
            // left in coin_ptv's text parses to 0. Otherwise the popup's two choices call
            // createOrder with "0" or "1".
            if (when {
                        findViewById<PTextView>(R.id.balance_ck)?.isSelected == true -> true
                        DensityUtils.parseNumber(findViewById<PTextView>(R.id.coin_ptv)?.content) == 0 -> true
                        else -> false
                    }) createOrder()
            else Pop.Pay(this, { createOrder("0", it) }, { createOrder("1", it) }).showPopupWindow()
        }
    }

    override fun doBusiness() {
        val hp = Http.create(this, ApiConfig.instance.orderInfoUrl(), OrderInfoBean())
        // Both the id and the type come from the extras set by the companion's to(); the type
        // defaults to 1.
        hp.param("id", intent?.getStringExtra("id")).param("order_type", intent?.getIntExtra("type", 1))
        hp.post()
        hp.setCallback callback@{
            if (it == null || it.data == null) return@callback
            val bean = it.data!!
            if (StringUtils.isNotEmpty(bean.card)) {
                findViewById<MenuBar>(R.id.use_coupon_mb)?.tag = bean.card
                var big: OrderInfoBean.DataBean.CardBean? = null
                // Preselects the coupon with the largest cut_money; for example, cuts of 5, 20 and
                // 10 give 20. A tie keeps the earlier coupon because the comparison is strict.
                bean.card?.forEach { if ((big?.cut_money ?: 0f) < it.cut_money) big = it }
                findViewById<PTextView>(R.id.coin_ptv)?.tag = big
            }
            // The balance deduction starts selected only when the user has a positive balance.
            findViewById<PTextView>(R.id.balance_ck)?.isSelected = bean.money > 0
            findViewById<MenuBar>(R.id.balance_mb)?.tag = bean.money
            bean.info?.run {
                findViewById<PTextView>(R.id.p_title_ptv)?.text = goods_name
                // An empty or zero validity shows a permanent-validity label; otherwise it shows
                // the course validity in days.
                findViewById<PTextView>(R.id.validity_ptv)?.text = if (StringUtils.isEmpty(validity) || validity == 0) "永久有效" else "课程有效期" + validity + "天"
                findViewById<PImageView>(R.id.cover_piv)?.displayImage(goods_img)
                findViewById<PTextView>(R.id.num_ptv)?.run { setFormat(buy_num ?:0) }
                findViewById<MenuBar>(R.id.origin_coin_mb)?.setContentTxt("¥$current_price")
                findViewById<MenuBar>(R.id.origin_coin_mb)?.tag = current_price
            }
            // Must run after all the tags above are set, because it reads them to compute the
            // totals.
            __setCoupon()
        }; hp.start()
    }

    /**
     * A null type means no payment method has been chosen yet; "0" and "1" come from the Pay
     * popup's callbacks, which also pass that popup to be dismissed.
     */
    fun createOrder(type: String? = null, pop: BasePop? = null){
        val hp = Http.create(this, ApiConfig.instance.createOrderUrl(), CreateOrderBean())
        hp.post()
        hp.param("id", intent?.getStringExtra("id"))
        // card_id is null when no coupon is selected.
        hp.param("card_id", (findViewById<PTextView>(R.id.coin_ptv)?.tag as OrderInfoBean.DataBean.CardBean?)?.id)
        hp.param("order_type", intent?.getIntExtra("type", 1))
        // The money flag is 0 when the balance is used and 1 otherwise.
        hp.param("money", if(findViewById<PTextView>(R.id.balance_ck)?.isSelected == true) 0 else 1)
        hp.setCallback callback@{
            if (it == null || it.data == null) return@callback
            val bean = it.data!!
            // Stores the order number for the launchPay, paySuccess and payError handlers.
            findViewById<PCardView>(R.id.pay_ly)?.tag = bean.order_num
            // With the balance selected and a nonzero money field in the reply, the order is
            // treated as fully paid from the balance.
            if (findViewById<PTextView>(R.id.balance_ck)?.isSelected == true && bean.money != 0) {
                showToast("账户余额支付成功")
                EventBus.post(1, "paySuccess")
                return@callback
            }
            if (bean.order_status == 1) {
                showToast("该订单已支付")
                EventBus.post(1, "paySuccess")
                return@callback
            }
            // With a known method, dismisses the popup and starts payment; with none, opens the
            // Pay popup without callbacks.
            when(type){
                "0" -> { pop?.dismiss(); EventBus.post(0, "launchPay") }
                "1" -> { pop?.dismiss(); EventBus.post(1, "launchPay") }
                else -> Pop.Pay(this).showPopupWindow()
            }
        }; hp.start()
    }

    /** Recalculates the coupon and balance deductions and shows the amount left to pay. */
    private fun __setCoupon() {
        // coin is the item's price, taken from the tag set in doBusiness.
        val coin = DensityUtils.parseDouble(findViewById<MenuBar>(R.id.origin_coin_mb)?.tag?.toString())
        var couponPay = 0.0
        run {
            // The coupon row is shown only when the coupon list is not empty.
            ViewSizeUtils.setVisible(findViewById<MenuBar>(R.id.use_coupon_mb), StringUtils.isNotEmpty(findViewById<MenuBar>(R.id.use_coupon_mb)?.tag))
            findViewById<PTextView>(R.id.coin_ptv)?.run {
                val data = tag as OrderInfoBean.DataBean.CardBean? ?: return@run
                // A selected coupon is neither shown nor deducted when the price is zero or less.
                if (coin <= 0) return@run
                SpanUtil.with(this@ConfirmOrderAc.findViewById<MenuBar>(R.id.use_coupon_mb)?.contentPtv).append("-￥${String.format("%.2f", data.cut_money)}").setForegroundColor(Color.parseColor("#FF632A")).create()
                setSTxt(this@ConfirmOrderAc.findViewById<MenuBar>(R.id.use_coupon_mb)?.titlePtv, "优惠券", "满${data.need_money}减${data.cut_money}")
                couponPay = DensityUtils.parseDouble(data.cut_money.toString())
            }
            // Once a coupon has been applied, the row keeps its deduction text instead of showing
            // the count of available coupons.
            if (couponPay > 0) return@run
            findViewById<MenuBar>(R.id.use_coupon_mb)?.run {
                val list = tag as List<OrderInfoBean.DataBean.CardBean>? ?: return@run
                SpanUtil.with(contentPtv).append("有 ").append("${list.size}").setForegroundColor(Color.parseColor("#FF632A")).append(" 张可用").create()
                setTitleTxt("优惠券")
            }
        }
        // The balance row is shown only when the stored balance is positive.
        ViewSizeUtils.setVisible(findViewById<MenuBar>(R.id.balance_mb), StringUtils.isNotEmpty(findViewById<MenuBar>(R.id.balance_mb)?.tag) && DensityUtils.parseDouble(findViewById<MenuBar>(R.id.balance_mb)?.tag?.toString()) > 0)
        var balanceVal: Double = DensityUtils.parseDouble(findViewById<MenuBar>(R.id.balance_mb)?.tag?.toString())
        val pay = coin - couponPay
        // the balance can cover at most what is still left to pay
        val payable = if (pay > 0) pay else 0.0
        // For example, with price 100, coupon 20 and balance 150, pay is 80 and the balance used
        // is capped at 80, giving 0.00; with balance 30 the result is 50.00.
        if (balanceVal >= payable) balanceVal = payable
        setSTxt(findViewById<MenuBar>(R.id.balance_mb)?.titlePtv, "余额", "可用余额抵扣${balanceVal}元")
        // The label shows the usable balance even when unchecked, but the deduction applies only
        // when the balance is selected.
        balanceVal = if (findViewById<PTextView>(R.id.balance_ck)?.isSelected == true) balanceVal else 0.toDouble()
        var reality: String = String.format("%.2f", pay - balanceVal)
        // Guards against a negative result, such as a coupon larger than the price (10 minus 20
        // gives -10.00).
        if (DensityUtils.parseNumber(reality) < 0) reality = "0"
        findViewById<MenuBar>(R.id.reality_pay_mb)?.setContentTxt("¥$reality")
        // The pay click reads coin_ptv's text to decide whether any payment method is needed.
        findViewById<PTextView>(R.id.coin_ptv)?.text = reality
    }
    /**
     * Appends the label and then a space and the detail into one span on the given title view,
     * styled bold, at size 12, in grey.
     */
    private fun setSTxt(titlePtv: TextView?, str1: String?, str2: String?) = SpanUtil.with(titlePtv).append(str1).append(" $str2").setBold().setFontSize(12, true).setForegroundColor(ResUtils.getColor(this, R.color.m_9C9C9C)).create()

    companion object {
        // Starts this screen with the id and type extras that doBusiness, createOrder and the pay
        // handlers read.
        fun to(id: String?, type: Int = 1) = ActivityUtils.startActivity(BundleUtils.of(Param("id", id), Param("type", type)), ConfirmOrderAc::class.java)
    }
}
