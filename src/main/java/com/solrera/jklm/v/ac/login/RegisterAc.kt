/*
 * First registration step: the user enters a phone number, an SMS code is requested for it, and on
 * success Register1Ac is launched with that number. It listens for the registerSuc event, so it
 * closes once Register1Ac completes registration. The registration agreement is fetched and opened
 * the same way as in the second step, with the URL cached in the view tag.
 */
package com.solrera.jklm.v.ac.login

import android.graphics.Color
import android.os.Bundle
import app.common.ApiConfig
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.login.AgreementBean
import com.solrera.jklm.v.ac.server.WebAc
import com.solrera.jklm.v.helper.LoginHelper
import kotlinx.android.synthetic.main.ac_register.*
import common.frame.http.Http
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus
import win.zwping.code.utils.SpanUtil

class RegisterAc : BaseAc(), LoginHelper.Register, LoginHelper.RegisterAgreement {

    override fun busRegisterSuc() {
        // Subscribed with this activity as owner. When Register1Ac posts registerSuc this screen
        // finishes too, so going back does not return to it.
        EventBus.subscribe<Int>(this, "registerSuc") {
            finish()
        }
    }

    override fun doBusiness() {
        busRegisterSuc()
        getAgreement()

    }
    /**
     * Same flow as in Register1Ac: pre false shows loading and toasts failure, and a non-empty URL
     * is opened at once.
     */
    override fun getAgreement(pre: Boolean) {
        val request = Http.create(this, ApiConfig.agreement(), AgreementBean())
        request.showLoading(!pre)
        request.success {
            agreement_ptv.tag = it?.data?.agreement_url
            if (!pre && StringUtils.isNotEmpty(agreement_ptv.tag)) seeAgreement()
        }
        request.error {
            if (!pre) showToast("注册协议获取失败!!")
        }
        request.execute()
    }

    override fun initView(bundle: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        setAutoHideKB()

        agreement_ptv?.post {
            SpanUtil.with(agreement_ptv)
                    .append("登录/注册即视为同意").append("示例学堂注册协议")
                    .setClickSpan(Color.parseColor("#007AFF"), false) {
                        seeAgreement()
                    }
                    .create()
        }

        // The link back to login simply closes this screen.
        login_in_ptv?.setOnClickListener { finish() }
        login_ly?.setOnClickListener { getSms() }
    }

    //获取短信
    override fun getSms() {
        // An invalid phone stops here, and no request is sent.
        if (!phone_pet.commRegex) return

        val request = Http.create(this, ApiConfig.sendSms(), BaseBean())
        request.post()
        request.param("phone", phone_pet.content)
        request.param("type", 1)
        request.success{
            // The number goes into the "phone" extra that Register1Ac reads. This screen stays
            // beneath it until registerSuc arrives.
            ActivityUtils.launch(BundleUtils.create("phone", phone_pet.content), Register1Ac::class.java)
        }
        request.execute()
    }

    override fun seeAgreement() {
        if (StringUtils.isEmpty(agreement_ptv?.tag))
            getAgreement(false)
        else WebAc.toAc("注册协议", agreement_ptv?.tag.toString())
    }

    override fun bindLayout(): Int = R.layout.ac_register
}
