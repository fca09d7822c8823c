/*
 * Registers a new account with a phone verification code and shows a tappable link to the
 * registration agreement. The code button and the register button follow the same pattern:
 * commRegex checks on the fields, a password match, then a POST, and on success the phone is
 * stored under LOGIN_PHONE and the activity finishes. The agreement URL is fetched quietly when
 * the view is built and kept in agreement_ptv's tag. Tapping the link either opens that URL in
 * WebViewAc or, if the tag is still empty, fetches it again with a loading indicator and opens it
 * when it arrives.
 */
package com.dramevia.wk.view.ac.login

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.AppHelper
import com.dramevia.wk.R
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.model.bean.login.UrlBean
import com.dramevia.wk.view.ac.WebViewAc
import kotlinx.android.synthetic.main.activity_register.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil
import win.zwping.plib.natives.utils.SpanUtil
import win.zwping.plib.natives.utils.StringUtil

class RegisterActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    override fun bindLayout() = R.layout.activity_register
    override fun initIntentParameter(intent: Intent?) {
    }
    override fun initView() {
        mAutoHideKeyboard = true
        getImBar().statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.keyboardEnable(true)?.init()
        code_btn?.setOnClickListener {
            // No code is requested unless the phone field's commRegex is true, and the countdown
            // starts only on a successful response.
            phone_pet.commRegex.let { excuse ->
                if (!excuse) return@setOnClickListener
                HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.verifyCodeUrl())
                        .resultBean(BaseBean())
                        .post()
                        .param("phone", phone_pet?.content)
                        .successListener(object : OnSuccessListener<BaseBean> {
                            override fun onSuccess(bean: BaseBean?) {
                                showToastInfo("验证码获取成功，请注意查收")
                                code_btn?.startCountDown()
                            }
                        })
                        .execute()
            }
        }
        // Prefetches the agreement URL silently, so a tap that comes after the response finds it
        // already in the tag.
        fetchAgreementUrl()
        agreement_ptv?.setMovementMethod()
        agreement_ptv?.text =
            SpanUtil().append("注册即表示您同意").append("《${AppHelper.appName()}注册协议》")
                .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val url = agreement_ptv?.getTag()
                    // An empty tag means no usable URL has been stored yet, so a non-silent fetch
                    // is made. Otherwise the stored URL opens directly.
                    if (EmptyUtil.isEmpty(url)) fetchAgreementUrl(false)
                    else openAgreementPage()
                }
            }).create()
    }
    override fun doBusiness() {
        register_btn?.setOnClickListener {
            // Checks run in the order phone, verification code, password, confirmation, and the
            // first false commRegex ends the tap without a request. After that the two passwords
            // must match.
            phone_pet.commRegex.let { excuse ->
                if (!excuse) return@setOnClickListener
                verify_code_pet.commRegex.let { excuse1 ->
                    if (!excuse1) return@setOnClickListener
                    psw_pet.commRegex.let { excuse2 ->
                        if (!excuse2) return@setOnClickListener
                        second_psw_pet.commRegex.let { excuse3 ->
                            if (!excuse3) return@setOnClickListener
                            if (!StringUtil.equals(psw_pet.content,
                                            second_psw_pet.content)) {
                                showToastInfo("两次密码输入不同，请核对后重新输入")
                                return@setOnClickListener
                            }
                            HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.registerUrl())
                                    .resultBean(BaseBean())
                                    .post()
                                    .param("user", phone_pet.content)
                                    .param("pass", second_psw_pet.content)
                                    .param("code", verify_code_pet.content)
                                    .successListener(object : OnSuccessListener<BaseBean> {
                                        override fun onSuccess(bean: BaseBean?) {
                                            // The phone is stored before finish(), so it is saved
                                            // on every successful registration.
                                            HawkUtil.put("LOGIN_PHONE", phone_pet.content)
                                            showToastInfo("用户注册成功，请登录")
                                            finish()
                                        }
                                    })
                                    .execute()
                        }
                    }
                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        code_btn?.stopCountDown()
    }

    /**
     * silent=true is used for the prefetch, which shows no loading indicator and opens no page.
     * silent=false comes from a link tap: it shows a loading indicator and opens the page once a
     * non-empty URL has been stored.
     */
    private fun fetchAgreementUrl(silent: Boolean = true) {
        HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.agreementUrl())
            .resultBean(UrlBean())
            .post()
            .successListener(object : OnSuccessListener<BaseBean> {
                override fun onSuccess(bean: BaseBean?) {
                    val result = bean as UrlBean
                    // The agreement URL is kept in the view's tag
                    agreement_ptv
                        ?.setTag(if (AppHelper.isAgent()) result.data?.url_agent else result.data?.url)
                    if (!silent && !EmptyUtil.isEmpty(agreement_ptv?.getTag())) openAgreementPage()
                }
            })
            .execute()
        if (!silent) showProLoading()
    }

    private fun openAgreementPage() {
        // Depends on a non-empty tag, which both callers check before calling; with a null tag the
        // !! would throw.
        val beans = arrayOf(
            Bean("title", "${AppHelper.appName()}注册协议"),
            Bean("url", AppHelper.buildUrl(agreement_ptv?.getTag()!!.toString()))
        )
        // The title and the built URL are passed to WebViewAc in a bundle.
        ActivityUtil.startActivity(EnUtil.covBundle(*beans), WebViewAc::class.java)
    }
}
