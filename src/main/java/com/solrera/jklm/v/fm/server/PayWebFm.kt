/*
 * Runs an in-app payment for one order. It first checks that the chosen payment app is present,
 * then requests the order's pay page addresses and loads the WeChat or Alipay one in the page's
 * PWebView. Each navigation is then routed through wechatPay or aliPay, which launch the payment
 * app, reload pages or call payConfirm. payConfirm queries the order status, posts paySuccess or
 * payError and pops the fragment. The shared num counter rises above zero once a payment page has
 * been handed off, and onResume then confirms the result when the user comes back.
 */
package com.solrera.jklm.v.fm.server

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import app.common.ApiConfig

import com.solrera.jklm.R
import com.solrera.jklm.bean.pay.PayConfirmBean
import com.solrera.jklm.bean.pay.PayUrlBean

import app.ui.base.BaseFragment

import lib.core.kit.view.web.UrlLoadingListener
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import common.utils.AppUtils
import lib.base.common.util.FragmentUtils
import common.core.util.tools.ThreadUtils as HandlerUtils
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus

import win.zwping.code.Util
import win.zwping.code.review.PWebView
import win.zwping.frame.comm.CommPop

/**
 * 支付webFm
 */
class PayWebFm : BaseFragment() {
    /**
     * Order number sent as order_num to both the pay address request and the confirm request; it
     * must be set through setType before doBusiness runs.
     */
    private var number: String? = null
    /**
     * 微信0 支付宝1
     */
    private var type = 0
    /**
     * Used both as the Referer header and as the base URL of the script page that wechatPay loads.
     */
    private val Pay_Result = "https://pay.example/"
    /**
     * Counts payment pages handed off; zero means nothing was started, so onResume skips
     * confirmation. wechatPay only raises it from 0 to 1, while aliPay raises it for every
     * ordinary URL it sees.
     */
    private var num: Int = 0

    override fun bindLayout(): Int {
        return R.layout.fm_web_view
    }

    /**
     * Chained setter; the default type 0 selects WeChat, and type also decides which install check
     * doBusiness runs and which address it loads.
     */
    fun setType(type: Int = 0, number: String?): PayWebFm {
        this.number = number
        this.type = type
        return this
    }

    /**
     * 检测是否安装微信（z 为 true）或支付宝
     */
    private fun hasPayPk(z: Boolean = true): Boolean {
        // An empty version name for the WeChat package is taken to mean the app is not installed.
        if (z) {
            val hasPayPk = StringUtils.isNotEmpty(AppUtils.getAppVersionName("com.tencent.mm"))
            if (!hasPayPk) {
                // The popup has no cancel button and can't be closed by back or outside taps, so
                // confirming is the only exit: it posts payError and leaves the screen.
                val commPop = CommPop(context)
                    .setContent("当前手机未安装微信或微信版本过低")
                    .hideCancel()
                commPop.setOnConfirmListener(object : CommPop.OnConfirmListener {
                    override fun onConfirm(pop: CommPop?, value: String?) {
                        EventBus.post(1, "payError")
                        pop?.dismiss()
                        FragmentUtils.popFragment(this@PayWebFm)
                    }
                })
                commPop.disableOutsideDismiss()
                    .disableBackDismiss()
                    .show()
            }
            return hasPayPk
        }
        /** 检查包名是否安装--》alipays://platformapi/startApp  */
        val uri: Uri = Uri.parse("alipays://platformapi/startApp")
        // Alipay counts as present when some activity resolves its app-launch scheme; otherwise
        // the same blocking popup is shown.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(Util.getApp().packageManager)
        if (componentName != null) {
            return true
        } else {
            val commPop = CommPop(context)
                    .setContent("当前手机未安装支付宝或支付宝版本过低")
                    .hideCancel()
                commPop.setOnConfirmListener(object : CommPop.OnConfirmListener {
                    override fun onConfirm(pop: CommPop?, value: String?) {
                        EventBus.post(1, "payError")
                        pop?.dismiss()
                        FragmentUtils.popFragment(this@PayWebFm)
                    }
                })
                commPop.disableOutsideDismiss()
                    .disableBackDismiss()
                    .show()
            return false
        }
    }

    /**
     * 支付确认
     */
    private fun payConfirm() {
        // Waits 500 ms, then sends the check only if isChangeUi() still allows UI work. Every
        // outcome pops the fragment, except a success response without data, which leaves the
        // screen open.
        HandlerUtils.postDelayed(Runnable {
            if (isChangeUi()) {
                Http.create(context, ApiConfig.payConfirmUrl(), PayConfirmBean())
                    .addParam("order_num", number)
                    .setOnSuccess(object : OnSuccessCallback<PayConfirmBean> {
                        override fun onSuccess(bean: PayConfirmBean?) {
                            bean?.data?.apply {
                                // Only status "1" counts as paid; any other value, null included,
                                // is reported as a failed payment.
                                if (order_status == "1") {
                                    showToast("支付成功")
                                    EventBus.post(1, "paySuccess")
                                } else {
                                    showToast("支付失败")
                                    EventBus.post(1, "payError")
                                }
                                FragmentUtils.popFragment(this@PayWebFm)
                            }
                        }
                    })
                    .setOnError(object : ErrorCallback<PayConfirmBean> {
                        override fun onError(bean: PayConfirmBean?) {
                            showToast("支付失败")
                            EventBus.post(1, "payError")
                            FragmentUtils.popFragment(this@PayWebFm)
                        }
                    })
                    .get()
            }
        }, 500L)
    }

    override fun setIsLazy() = false

    override fun doBusiness() {
        // Stops before any request when the needed app is missing; hasPayPk has already shown the
        // blocking popup by then.
        if (!hasPayPk(type == 0)) return
        Http.create(context, ApiConfig.payUrl(), PayUrlBean())
            .addParam("order_num", number)
            .showLoading()
            .setOnSuccess(object : OnSuccessCallback<PayUrlBean> {
                override fun onSuccess(bean: PayUrlBean?) {
                    bean?.data?.apply {
                        // 暂存支付宝支付地址，供 aliPay 中继续支付时使用
                        view?.findViewById<PWebView>(R.id.web_view)?.contentDescription =
                            alipay
                        view?.findViewById<PWebView>(R.id.web_view)?.builder()?.apply {
                            // Type 0 loads the WeChat address and any other type loads the Alipay
                            // one; the listener below then inspects each navigation.
                            loadUrl(if (type == 0) weixinpay else alipay)
                            setUrlLoadingListener(object : UrlLoadingListener {
                                override fun shouldOverrideUrlLoading(
                                    client: WebViewClient?,
                                    wv: WebView?,
                                    url: String?
                                ): Boolean {
                                    if (type == 0) {
                                        // num is read before wechatPay so that a rise shows the
                                        // first payment page was just loaded by the handler. For
                                        // example, num going from 0 to 1 consumes the URL, while a
                                        // later payment page leaves num at 1 and falls through to
                                        // false.
                                        val before = this@PayWebFm.num
                                        wechatPay(wv, url)
                                        if (this@PayWebFm.num > before || url?.startsWith("weixin://wap/pay") == true) return true
                                    } else {
                                        // aliPay may launch the app or reload the saved address
                                        // itself; the two prefixes it handles that way are
                                        // consumed here.
                                        aliPay(url)
                                        if (url?.startsWith("alipays://platformapi/startApp") == true ||
                                            url?.startsWith("https://mclient.alipay.com/h5Continue.htm?") == true) return true
                                    }
                                    // URLs the handlers loaded or launched themselves are consumed;
                                    // the WebView keeps loading every other URL.
                                    return false
                                }
                            })
                            // Pages that raise certificate errors are cancelled rather than shown.
                            setSslErrorListener(PayWebFmSslListener)
                        }
                    }
                }
            })
            .setOnError(object : ErrorCallback<PayUrlBean> {
                override fun onError(bean: PayUrlBean?) {
                    // If the pay addresses can't be fetched, the fragment is removed and payError
                    // is posted.
                    FragmentUtils.removeFragment(this@PayWebFm)
                    EventBus.post(1, "payError")
                }
            })
            .post().execute()
    }

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<PWebView>(R.id.web_view)?.builder()?.setProgressVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the progress indicator that onResume shows.
        hideProgress()
    }

    fun aliPay(url: String?) {
        // Reaching the backend's Alipay return address means Alipay has finished, so the order
        // result is checked instead of routing further.
        if (StringUtils.isNotEmpty(url) && url!!.contains("${ApiConfig.baseUrl()}/alipay/return_url")) {
            payConfirm()
            return
        }
        if (url!!.startsWith("alipays://platformapi/startApp")) {
            // The app-launch scheme is handed to the system so that Alipay opens.
            ac?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else {
            // The continue page is replaced by reloading the Alipay address stored in the web
            // view's contentDescription during doBusiness.
            if (url.startsWith("https://mclient.alipay.com/h5Continue.htm?")) {
                view?.findViewById<PWebView>(R.id.web_view)?.builder()
                    ?.loadUrl(view?.findViewById<PWebView>(R.id.web_view)?.contentDescription?.toString())
            } else {
                // Any other page counts as progress, so the next onResume confirms the order.
                num++
            }
        }
    }

    /**
     * 系统版本为 4.4.3 / 4.4.4 时通过脚本跳转，其余版本带 Referer 头加载；
     * 已加载过一次时改为确认支付结果
     */
    fun wechatPay(view: WebView?, url: String?) {
        // The scheme URL is handed to the system to open the WeChat app; it can't also match the
        // next prefix, so nothing else runs for it.
        if (url!!.startsWith("weixin://wap/pay")) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        if (url.startsWith("https://wx.tenpay.com")) {
            if ("4.4.3" == Build.VERSION.RELEASE || "4.4.4" == Build.VERSION.RELEASE) {
                // Only the first payment page is loaded; a repeat means the flow has come back, so
                // the result is checked instead.
                if (num < 1) {
                    val html = "<script>window.location.href=\"$url\";</script>"
                    view!!.loadDataWithBaseURL(Pay_Result, html, "text/html", "utf-8", null)
                    num++
                } else {
                    payConfirm()
                }
            } else {
                // On every other version the payment page is loaded with the Referer header set to
                // Pay_Result.
                val extraHeaders: MutableMap<String, String> = HashMap()
                extraHeaders["Referer"] = Pay_Result
                if (num < 1) {
                    view!!.loadUrl(url, extraHeaders)
                    num++
                    val size = extraHeaders.size
                    println("extraHeaders======$size")
                } else {
                    payConfirm()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showProgress()
        // num above zero means a payment was handed off, so coming back to this screen starts the
        // delayed result check.
        if (num > 0) {
            payConfirm()
        }
    }
}
