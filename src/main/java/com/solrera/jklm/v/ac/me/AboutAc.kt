/*
 * Shows the about screen. On start it loads the about record through a cached request with a
 * loading indicator, then fills the logo, phone, site and email rows. The phone row gets a dial
 * flow that asks for confirmation and then for permission, and the agreement row opens a web page.
 * For getAgreement and seeAgreement, the agreement link lives in the agreement row's view tag, so
 * a fetch must store it there before seeAgreement can open it.
 */
package com.solrera.jklm.v.ac.me

import android.os.Bundle
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.login.AgreementBean
import com.solrera.jklm.bean.me.AboutBean
import com.solrera.jklm.v.ac.server.WebAc
import com.solrera.jklm.v.helper.LoginHelper
import common.utils.AppUtils
import lib.core.code.util.CallUtils
import common.frame.http.Http
import lib.core.common.util.StringUtils
import lib.core.frame.http.callback.OnSuccessCallback
import app.common.ApiConfig
import com.yanzhenjie.permission.AndPermission as Permissions
import win.zwping.code.cview.MenuBar
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView
import win.zwping.frame.comm.CommPop

/**
 * 关于-说明界面
 */
class AboutAc : BaseAc(), LoginHelper.RegisterAgreement {

    override fun bindLayout(): Int {
        return R.layout.ac_about
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        // The version row formats the installed app's version name into its own text pattern.
        findViewById<PTextView>(R.id.version_ptv)?.setFormat(AppUtils.getMyVersionName())
    }

    override fun doBusiness() {
        Http.request(this, ApiConfig.API.about(), AboutBean())
                .cache().loading()
                .success(object : OnSuccessCallback<AboutBean> {
                    override fun onSuccess(bean: AboutBean?) {
                        // A null response or null data leaves every row as laid out, with no click
                        // handlers attached.
                        val data = bean?.data ?: return
                        findViewById<PImageView>(R.id.logo_piv)?.displayImage(data.image)
                        findViewById<MenuBar>(R.id.services_tel_mb)?.contentTxt = data.phone
                        findViewById<MenuBar>(R.id.services_tel_mb)?.setOnClickListener {
                            CommPop(this@AboutAc).apply {
                                content("拨打客服电话 ${data.phone}")
                                positiveText("拨打")
                                // Dialing needs the CALL_PHONE runtime permission. The number
                                // dialed is read back from the row's displayed content, which was
                                // set from data.phone above.
                                setConfirmListener { pop, _ ->
                                    Permissions.with(this@AboutAc).runtime()
                                            .permission("android.permission.CALL_PHONE")
                                            .onGranted { pop.dismiss();startActivity(CallUtils.dialIntent(this@AboutAc.findViewById<MenuBar>(R.id.services_tel_mb).content)) }
                                            .onDenied {
                                                // A permanently denied permission can only be turned
                                                // on from system settings, so that case gets its own
                                                // message instead of asking to retry.
                                                if (Permissions.hasAlwaysDeniedPermission(this@AboutAc, "android.permission.CALL_PHONE")) {
                                                    showToast("权限被拒绝，请前往手机设置中开启拨打电话权限")
                                                } else
                                                    showToast("权限被拒绝，请重试")
                                            }.start()
                                }
                            }.show()
                        }
                        findViewById<MenuBar>(R.id.web_address_mb)?.contentTxt = data.site
                        // This click opens data.url directly and does not read the tag that
                        // getAgreement uses.
                        findViewById<MenuBar>(R.id.service_agreement_mb)?.setOnClickListener {
                            WebAc.toAc("服务协议", data.url)
                        }
                        findViewById<MenuBar>(R.id.email_mb)?.contentTxt = data.email

                    }
                }).execute()
    }

    override fun getAgreement(isPreload: Boolean) {
        // The view tag caches the agreement link between calls.
        val url = findViewById<MenuBar>(R.id.service_agreement_mb)?.tag?.toString()
        // A cached link with isPreload false opens at once. In every other case, including any
        // preload, the link is fetched and stored in the tag. The loading indicator and the
        // opening of the page happen only when not preloading.
        if (StringUtils.isNotEmpty(url) && !isPreload)
            seeAgreement()
        else
            Http.request(this, ApiConfig.API.agreement(), AgreementBean())
                    .showLoading(!isPreload)
                    .success(object : OnSuccessCallback<AgreementBean> {
                        override fun onSuccess(bean: AgreementBean?) {
                            findViewById<MenuBar>(R.id.service_agreement_mb)?.tag = bean?.data?.url
                            if (!isPreload) seeAgreement()
                        }
                    }).execute()
    }

    /**
     * If the tag was never set, the page link passed on is null.
     */
    override fun seeAgreement() = WebAc.toAc("服务协议", findViewById<MenuBar>(R.id.service_agreement_mb)?.tag?.toString())
}
