/*
 * Shows the user's balance and lets them buy coins, either from a server-loaded price list or from
 * a coin/money pair passed in the intent. On every resume the header is refreshed from the
 * user-info request. A list tap or the intent values go through showPayAmount, which stores the
 * price in pay_btn's tag and enables the button. Clicking pay chains two requests: the first gets
 * a pay id for that amount, the second gets the channel URLs, and then a web activity opens with
 * the chosen URL and the pay id. The support link reads a WeChat id that loadServiceInfo keeps in
 * remark_ptv's tag.
 */
package com.dramevia.wk.view.ac.user

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.R
import com.dramevia.wk.net.http.HttpRequest
import app.common.ApiConfig
import app.common.AppHelper
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.model.bean.AboutBean
import com.dramevia.wk.model.bean.pay.PayBean
import com.dramevia.wk.model.bean.pay.PayIdBean
import com.dramevia.wk.model.bean.pay.PayListBean
import com.solrera.jklm.bean.me.UserInfoBean
import com.solrera.jklm.v.ac.server.WebAc as WebViewAc
import win.zwping.code.cview.EmptyView as EmptyTopView
import kotlinx.android.synthetic.main.activity_my_coin.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import lib.core.common.model.Param as Bean
import lib.code.core.utils.ActivityUtils as ActivityUtil
import lib.core.common.util.StringUtils as EmptyUtil
import lib.core.common.util.BundleUtils as EnUtil
import j.a.a.e.ResUtils as ResourceUtil
import win.zwping.code.utils.SpanUtil

class MyCoinActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {

    /**
     * Both come from the launching intent; when both are non-empty, doBusiness shows that amount
     * directly and no list is needed.
     */
    private var coin: String? = null;
    private var money: String? = null;
    /**
     * Set from the first payment response and reused in both the page URL and the "pay_id" extra.
     */
    var payId: String? = null;

    override fun initIntentParameter(intent: Intent?) {
        coin = intent?.getStringExtra("coin")
        money = intent?.getStringExtra("money")
    }

    /**
     * Created only on the list path; otherwise it stays null and getPayList is never called.
     */
    private var payListAdapter: Adapter? = null;
    override fun initView() {
        (imBar?.statusBarDarkFont(true)
        ?.fitsSystemWindows(true)
        ?.statusBarColor(R.color.m_status_c))?.init();
        // The row and the checkbox of each channel both go through setPayChannel, so exactly one
        // checkbox ends up checked.
        wechat_pay_mb?.setOnClickListener {
            setPayChannel(true)
        }
        wechat_pay_cb?.setOnClickListener {
            setPayChannel(true)
        }
        ali_pay_mb?.setOnClickListener {
            setPayChannel(false)
        }
        ali_pay_cb?.setOnClickListener {
            setPayChannel(false)
        }
        // Called with the default isSilent = true, so it only fetches and stores the support info
        // without sharing it.
        loadServiceInfo()
        remark_ptv?.setMovementMethod()
        remark_ptv?.setText(SpanUtil()
                .append("1.余额仅限ios系统，无法在其他系统消费；\n2.充值成功后无法退款，不可提现，请谅解；\n3.若遇到其他充值问题，请")
                .append("联系客服")
                .setForegroundColor(ResourceUtil.getColor(R.color.m_c))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View?) {
                        // An empty tag means no support id is stored yet, so it is fetched with
                        // isSilent = false, whose success handler then shares; otherwise it shares
                        // at once.
                        if (EmptyUtil.isEmpty(widget?.tag)) {
                            loadServiceInfo(false)
                        } else {
                            shareWxId()
                        }
                    }
                })
                .append("\n4.严禁第三方学习币代充，如有相关行为，将予以严厉打击和处罚")
                .create())
        bar?.setMenuListener(View.OnClickListener { })
        // The coin/money pair is passed to EmptyUtil.isEmptys to choose this path, which lets the
        // user pick an amount from the loaded list.
        if (EmptyUtil.isEmptys(coin, money)) {
            payListAdapter = Adapter(null)
            payListAdapter?.setEmptyView(EmptyTopView(this).setText("充值列表加载中..."))
            recharge_prv?.setAdapter(payListAdapter)
            // Keeps a single selection: every flag is cleared, the tapped one is set, and the
            // button is updated. Example: tapping position 2 leaves only item 2 selected and puts
            // its coin and price on screen.
            payListAdapter?.setOnItemClickListener { adapter, view, position ->
                payListAdapter?.data!!.forEach {
                    it.isSelect = false
                }
                payListAdapter?.data!![position].isSelect = true
                payListAdapter?.notifyDataSetChanged()
                showPayAmount(payListAdapter?.data!![position].coin, payListAdapter?.data!![position].price)
            }
            getPayList()
        }
        // The button stays disabled until showPayAmount enables it.
        pay_btn?.isEnabled = false;
    }

    private fun showPayAmount(coin: String?, price: String?) {
        recharge_mb.text = coin + "币"
        pay_btn?.text = "立即付款：" + price + "元"
        // The price string kept here is sent as "amount" by the pay click.
        pay_btn?.tag = price
        pay_btn?.isEnabled = true;
    }

    /**
     * Example: setPayChannel(false) checks the Alipay box and unchecks the WeChat box.
     */
    private fun setPayChannel(isWechat: Boolean) {
        wechat_pay_cb.isChecked = isWechat
        ali_pay_cb.isChecked = !isWechat
    }

    override fun doBusiness() {
        if (EmptyUtil.isNotEmpty(coin) && EmptyUtil.isNotEmpty(money)) showPayAmount(coin, money)
        pay_btn?.setOnClickListener {
            // Starts the chain only when AppHelper.validateChannel accepts the WeChat checkbox
            // state and recharge_mb.commRegex is true.
            if (AppHelper.validateChannel(wechat_pay_cb.isChecked) && recharge_mb.commRegex) {
                HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.payIdUrl())
                        .setBean(PayIdBean())
                        .build()
                        .addParam("amount", pay_btn?.tag?.toString())
                        .setOnSuccessListener { bean ->
                            this.payId = (bean as PayIdBean).data?.pay_id;
                            // Issued only from the first request's success handler, so payId is
                            // already set when the URL is built below.
                            HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.payUrl())
                                    .setBean(PayBean())
                                    .setOnSuccessListener { bean ->
                                        bean as PayBean
                                        val weChat = wechat_pay_cb.isChecked
                                        // "&pay_id=" is appended after AppHelper.encodeUrl, so the
                                        // pay id is not encoded. Example: payId "88" gives the
                                        // encoded channel URL followed by "&pay_id=88". The title
                                        // follows the same WeChat checkbox.
                                        ActivityUtil.startActivity(
                                                EnUtil.covBundle(
                                                        Bean("title", if (weChat) "微信支付" else "支付宝支付"),
                                                        Bean("url", AppHelper.encodeUrl(
                                                                if (wechat_pay_cb.isChecked) bean.data?.weixinpay_url!!
                                                                else bean.data?.alipay_url!!
                                                        ) + "&pay_id=" + payId),
                                                        Bean("pay_id", payId)
                                                ), WebViewAc::class.java)
                                    }.execute()
                        }.execute();
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-requested on every resume, including when the user returns from the payment page, so
        // the name, avatar and coin count are reloaded.
        HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.userInfoUrl())
                .setBean(UserInfoBean()).setOnSuccessListener { bean ->
                    AppHelper.loadAvatar(user_photo_piv, (bean as UserInfoBean).data?.result?.avatars)
                    user_name_ptv.text = (bean).data?.result?.username
                    coin_num_ptv.text = "建筑币：" + bean.data?.result?.coin + "个"
                }.execute();
    }

    private fun getPayList() {
        HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.payListUrl())
                .setBean(PayListBean())
                .setOnSuccessListener { bean ->
                    bean as PayListBean
                    // The empty-view text changes only once data arrives; a failed request
                    // finishes the activity instead.
                    payListAdapter?.setEmptyView(EmptyTopView(this)
                            .setText("充值列表数据为空"))
                    payListAdapter?.setNewData(bean.data?.result)
                }.setOnErrorListener {
                    finish()
                }.execute()
    }

    /**
     * 获取客服微信信息
     */
    private fun loadServiceInfo(isSilent: Boolean = true) {
        HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.aboutUrl())
                .setBean(AboutBean())
                .setSilent(!isSilent)
                .setOnSuccessListener { bean ->
                    bean as AboutBean
                    // shareWxId reads the id from the tag and the explanation from
                    // contentDescription.
                    remark_ptv?.apply { tag = bean.data?.service?.weixin_id }
                    remark_ptv?.apply { contentDescription = bean.data?.service?.explain }
                    if (!isSilent) shareWxId()
                }.execute();
    }

    /**
     * If either value was never loaded, toString on null passes the text "null".
     */
    private fun shareWxId() {
        AppHelper.shareWebPage(
                this,
                remark_ptv?.tag.toString(),
                remark_ptv?.contentDescription.toString()
        )
    }

    override fun bindLayout(): Int = R.layout.activity_my_coin

    /**
     * Binds item_rechorge rows showing coin and price, with the row's selected state mirroring
     * each item's isSelect flag.
     */
    inner class Adapter(data: List<PayListBean.DataBean.ResultBean>?) : BaseQuickAdapter<PayListBean.DataBean.ResultBean, BaseViewHolder>(R.layout.item_rechorge, data) {
        override fun convert(helper: BaseViewHolder?, item: PayListBean.DataBean.ResultBean?) {
            bindItem(helper, item)
        }

        protected fun bindItem(holder: BaseViewHolder?, bean: PayListBean.DataBean.ResultBean?) {
            holder?.setText(R.id.amount_tv, (bean?.coin + "币"))
                    ?.setText(R.id.price_tv, ("售价:" + bean?.price + "元"))
                    ?.itemView?.isSelected = bean?.isSelect!!
        }
    }
}
