/*
 * Second registration step: it takes the phone number that has just been sent an SMS code,
 * collects the code and a password, and registers the account. The agreement URL is cached in
 * agreement_ptv's view tag. It is fetched quietly at start and fetched again, with loading shown,
 * if the user taps the link before it has arrived. After registering, a stored region, profession
 * and direction is saved to the server before the token becomes a global request parameter.
 * Without that stored selection, the token is passed on to SelectMajorAc.
 */
package com.solrera.jklm.v.ac.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import app.common.ApiConfig
import core.lib.app.Prefs as SpConfig
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.login.AgreementBean
import com.solrera.jklm.bean.login.RegisterBean
import com.solrera.jklm.v.ac.main.SelectMajorAc
import com.solrera.jklm.v.ac.server.WebAc
import com.solrera.jklm.v.helper.LoginHelper
import kotlinx.android.synthetic.main.ac_register.*
import common.frame.http.Http
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils
import j.a.a.e.ViewSizeUtils
import lib.common.frame.EventBus
import j.a.b.SpUtils
import win.zwping.code.Util
import win.zwping.code.utils.SpanUtil

class Register1Ac : BaseAc(), LoginHelper.Register1, LoginHelper.RegisterAgreement {
    private var phone: String? = null

    override fun doBusiness() {
        getAgreement()
    }
    /**
     * With pre false, the request shows loading, reports failure and opens a non-empty URL at
     * once. The emptiness check stops seeAgreement and this method from calling each other
     * endlessly when the server sends no URL.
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

    override fun initData(intent: Intent?) {
        super.initData(intent)
        // phone comes from the "phone" extra set by RegisterAc. It is sent unchanged by reGetSms
        // and register and shown through sent_ptv.
        phone = intent?.getStringExtra("phone")
    }

    override fun initView(bundle: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        setAutoHideKB()
        // This screen reuses the first step's layout: it hides the phone-entry block and the
        // back-to-login link and shows the code and password block.
        ViewSizeUtils.gone(register_ly, login_in_ptv)
        ViewSizeUtils.visible(register_ly1)
        login_ptv.text = "完成注册并登录"
        sent_ptv.setFormat(phone)

        get_sms_pbtn?.let { b ->
            b.startCountDown(this)
            b?.setOnClickListener {
                reGetSms()
            }
        }
        agreement_ptv?.post {
            SpanUtil.with(agreement_ptv)
                    .append("登录/注册即视为同意").append("示例学堂注册协议")
                    .setClickSpan(Color.parseColor("#007AFF"), false) {
                        seeAgreement()
                    }
                    .create()
        }
        login_ly?.setOnClickListener { register() }
    }

    //刷新获取验证码
    override fun reGetSms() {
        val request = Http.create(this, ApiConfig.sendSms(), BaseBean())
        request.post()
        request.param("phone", phone)
        request.param("type", 1)
        request.success {
            showToast("短信验证码获取成功")
            // The countdown restarts only on success, so a failed send leaves the button usable.
            get_sms_pbtn?.startCountDown(this)
        }
        request.execute()
    }
    //注册
    override fun register() {
        //校验数据
        if (!verify_code_pet.commRegex || !psw_pet.commRegex) return

        val request = Http.create(this, ApiConfig.register(), RegisterBean())
        request.post()
        request.param("phone",phone)
        request.param("pass",psw_pet.content)
        request.param("code",verify_code_pet.content)
        request.success {
            //保存手机号
            SpUtils.put("jdoe_login_phone", phone)
            // All three ids must be non-empty for hasMajor. For example, if region and profession
            // are set but direction is empty, the user is sent to SelectMajorAc.
            val region = SpUtils.getString("jdoe_region")
            val profession = SpUtils.getString("jdoe_profession")
            val direction = SpUtils.getString("jdoe_direction")
            val hasMajor = StringUtils.notEmpty(region, profession, direction)
            val token = it?.data?.token
            if (hasMajor) {
                val r = Http.create(this, ApiConfig.saveMajor(), BaseBean())
                r.post()
                r.param("token", token)
                r.param("direction_id", direction)
                r.param("region_id", region)
                r.param("profession_id", profession)
                r.success {
                    // The token is stored only after saveMajor succeeds. If that call fails, the
                    // user stays here with the phone saved but no token.
                    SpUtils.put("app_token", token)

                    //注册成功后得到后台返回的token，把token设置成公共的请求参数
                    val httpParams = HttpParams()
                    // region and profession fall back to "0" when absent. They are added with the
                    // token as OkGo common params, so later requests carry them.
                    httpParams.put("region", SpConfig.get("jdoe_region", "0") as String)
                    httpParams.put("profession", SpConfig.get("jdoe_profession", "0") as String)
                    httpParams.put("token", SpUtils.getString("app_token"))
                    OkGo.getInstance().addCommonParams(httpParams).init(Util.getApp())

                    // registerSuc closes RegisterAc, which subscribes to it. The other two events
                    // go to listeners outside this screen.
                    EventBus.post(1, "registerSuc")
                    EventBus.post(1, "loginRefresh")
                    EventBus.post(1, "closeLoginPop")
                    showToast("恭喜你，注册成功 !")
                    finish()
                }
                r.execute()
            } else {
                showToast("恭喜你，注册成功 !")
                EventBus.post(1, "registerSuc")
                //跳转到选择专业
                ActivityUtils.start(BundleUtils.create("token", token), SelectMajorAc::class.java)
                finish()
            }
        }
        request.execute()
    }

    /**
     * The cached URL in the tag is reused. An empty tag triggers a visible fetch whose success
     * calls back here.
     */
    override fun seeAgreement() {
        if (StringUtils.isEmpty(agreement_ptv?.tag))
            getAgreement(false)
        else WebAc.toAc("注册协议", agreement_ptv?.tag.toString())
    }

    override fun bindLayout(): Int = R.layout.ac_register
}
