package com.solrera.jklm.v.ac.login

import android.os.Bundle
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.login.LoginBean
import com.solrera.jklm.bean.service.CommTypeBean
import com.solrera.jklm.v.ac.main.SelectMajorAc
import com.solrera.jklm.v.cv.LoginPop
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus as EventSender
import j.a.b.SpUtils
import lib.core.data.http.Http
import lib.core.data.http.callback.OnSuccessCallback
import core.lib.app.Prefs as PreferenceUtils
import app.common.ApiConfig
import app.common.AppHelper
import win.zwping.code.Util
import win.zwping.code.review.PButton
import win.zwping.code.review.PCardView
import win.zwping.code.review.PEditText

class WeChatBindPhoneAc : BaseAc() {

    override fun bindLayout(): Int = R.layout.ac_wechat_bind_phone

    override fun initView(savedInstanceState: Bundle?) {
        getImBar().fitsSystemWindows(true).init()
        findViewById<PButton>(R.id.get_sms_pbtn)?.setOnClickListener {
            // commRegex gates both requests; an invalid phone sends nothing and the countdown does
            // not start.
            if (findViewById<PEditText>(R.id.account_pet).commRegex) {
                Http.create(this, ApiConfig.Companion.smsCodeUrl(), BaseBean()).apply {
                    post(); param("phone", findViewById<PEditText>(R.id.account_pet)?.content); param("type", 4)
                    success(OnSuccessCallback<BaseBean> { bean ->
                        showToast("短信验证码获取成功")
                        findViewById<PButton>(R.id.get_sms_pbtn)?.startCountdown(this@WeChatBindPhoneAc)
                    }); execute()
                }
            }
        }
        findViewById<PCardView>(R.id.login_ly)?.setOnClickListener {
            if (findViewById<PEditText>(R.id.account_pet).commRegex) {
                if (findViewById<PEditText>(R.id.psw_pet).commRegex) {
                    Http.create(this, ApiConfig.Companion.weChatBindUrl(), LoginBean()).apply {
                        post()
                        param("phone", findViewById<PEditText>(R.id.account_pet)?.content)
                        param("code", findViewById<PEditText>(R.id.psw_pet)?.content)
                        param("username", intent?.getStringExtra("name"))
                        param("usericon", intent?.getStringExtra("img"))
                        param("openid", intent?.getStringExtra("openId"))
                        param("unionid", intent?.getStringExtra("unionId"))
                        success(OnSuccessCallback<LoginBean> { b ->
                            LoginPop.uid = b?.data?.uid
                            // The phone is saved before the type lookup, so it stays stored even
                            // if that later request fails.
                            SpUtils.put("jdoe_login_phone", findViewById<PEditText>(R.id.account_pet)?.content)
                            showToast("绑定成功")
                            // The bind result carries the token and profile; it goes on to the
                            // type lookup to decide where to navigate.
                            getCommType(b?.data)
                        })
                        execute()
                    }
                }
            }
        }
    }

    override fun doBusiness() {
    }

    fun getCommType(data: LoginBean.DataBean?) {
        Http.create(this, ApiConfig.Companion.commTypeUrl(), CommTypeBean()).apply {
            post(); param("region", data?.region)
            success(OnSuccessCallback<CommTypeBean> { bean1 ->
                val region = SpUtils.getString("jdoe_region")
                val major = SpUtils.getString("jdoe_profession")
                val majorDirection = SpUtils.getString("jdoe_direction")
                // Choices already saved on this device win over the server profile: they are
                // pushed to the server with the new token instead of being overwritten.
                if (StringUtils.isAllNotEmpty(region, major, majorDirection)) {
                    Http.create(this@WeChatBindPhoneAc, ApiConfig.Companion.saveMajorUrl(), BaseBean()).apply {
                        post()
                        param("token", data?.token)
                        param("direction_id", majorDirection)
                        param("region_id", region)
                        param("profession_id", major)
                        success(OnSuccessCallback<BaseBean> { b ->
                            SpUtils.put("app_token", data?.token)
                            loginSucRx()
                        })
                        execute()
                    }
                } else if(StringUtils.isAnyEmpty(data?.region, data?.profession, data?.direction)
                    || data?.region!! == "0" || data.profession!! == "0" || data.direction == "0") {
                        // The token and the caller's "intent" extra are passed on so the major
                        // screen can finish the login itself.
                        ActivityUtils.startActivity(
                            BundleUtils.of(Param("token", data?.token), Param("intent", intent?.getStringExtra("intent"))),
                            SelectMajorAc::class.java)
                        finish()
                } else {
                    SpUtils.put("app_token", data?.token)
                    SpUtils.put("jdoe_region", data?.region)
                    SpUtils.put("jdoe_profession", data?.profession)
                    SpUtils.put("jdoe_direction", data?.direction)
                    // Only ids are returned by the bind call, so display names are looked up in
                    // the type list; an id with no match leaves the old name in place.
                    for (i in bean1.data?.area!!) if (data?.region == i.area_id) {
                        SpUtils.put("jdoe_region_name", i.area_name)
                        break
                    }
                    for (i in bean1.data?.profession!!) if (data?.profession == i.id) {
                        SpUtils.put("jdoe_profession_name", i.name)
                        // Direction ids are only searched inside the matched profession, so a
                        // direction belonging to another profession is never named.
                        for (j in i.direction!!) if (data?.direction == j.id) {
                            SpUtils.put("zwping_direction_name", j.name)
                            break
                        }
                        break
                    }
                    loginSucRx()
                }
            }); execute()
        }
    }

    fun loginSucRx() {
        // 设置别名
        AppHelper.Companion.setPushAlias()

        val params = HttpParams()
        // These stored values become common parameters on every later request; "0" is sent when no
        // region or profession was saved.
        params.put("region", (PreferenceUtils.get("jdoe_region", "0") as String))
        params.put("profession", (PreferenceUtils.get("jdoe_profession", "0") as String))
        params.put("token", SpUtils.getString("app_token"))
        // init runs again after the params are added so requests made from now on carry the new
        // token.
        OkGo.getInstance().addCommonParams(params).init(Util.getApp())
        // The "intent" extra from the caller decides whether the home page switches view after
        // login.
        if (intent?.getStringExtra("intent") == "mainToStudy") {
            EventSender.post(3, "homePageIntent")
        }
        EventSender.post(1, "loginRefresh")
        EventSender.post(1, "wechatLogSuc")

        showToast("登录成功 !")
        finish()
    }

}
