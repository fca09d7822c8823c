/*
 * Shows a popup login form that signs in by password, SMS code or WeChat, and makes sure the
 * user's region, profession and direction are known before login counts as finished. All three
 * paths pass the server's LoginBean data to getCommType. If Prefs already hold all three ids, it
 * checks them against the user-info endpoint. If the server returned non-"0" ids, it stores them
 * and resolves their display names from the comm-type endpoint. Otherwise it hands the token to
 * SelectMajorAc. Success ends in loginSucRx, which sets the token and ids as OkGo common request
 * params and closes the popup. Because the mode is read from the visibility of account_login_ptv,
 * loginModeUiToggle must stay the only code that flips that view.
 */
package com.solrera.jklm.v.cv

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import app.common.ApiConfig
import app.common.AppHelper
import core.lib.app.Prefs as SPUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.login.LoginBean
import com.solrera.jklm.bean.service.CommTypeBean
import com.solrera.jklm.v.ac.login.ForgetPswAc
import com.solrera.jklm.v.ac.login.RegisterAc
import com.solrera.jklm.v.ac.login.WeChatBindPhoneAc
import com.solrera.jklm.v.ac.main.SelectMajorAc
import com.solrera.jklm.v.helper.LoginHelper
import com.solrera.jklm.v.helper.ServiceHelper
import lib.core.common.model.Param
import common.frame.http.Http
import lib.code.core.utils.ActivityUtils
import lib.base.ui.util.AnimUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils
import common.core.util.tools.ThreadUtils
import j.a.a.e.ViewSizeUtils
import lib.common.frame.EventBus
import frame.kit.core.SpHelper as Prefs
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import app.ui.listener.EventListener
import razerdp.basepopup.BasePopupWindow
import win.zwping.code.Util
import win.zwping.code.review.PButton
import win.zwping.code.review.PEditText
import win.zwping.code.review.PTextView
import win.zwping.code.utils.KeyboardUtil
import win.zwping.frame.base.BasePop

/**
 * 登录弹窗: 账号密码登录、短信验证码登录、微信登录
 */
class LoginPop(private var intent: String? = null) : BasePop(Util.getTopActivity()), LoginHelper.Login, ServiceHelper.Comm {
    /**
     * Views are looked up lazily on first access, and each is null if the layout lacks its id, so
     * every use goes through a safe call or through !! after a guard.
     */
    private val get_sms_pbtn: PButton? by lazy { findViewById<PButton>(com.dramevia.wk.R.id.get_sms_pbtn) }
    private val sms_login_ptv: PTextView? by lazy { findViewById<PTextView>(R.id.sms_login_ptv) }
    private val account_login_ptv: PTextView? by lazy { findViewById<PTextView>(R.id.account_login_ptv) }
    private val forget_psw_ptv: PTextView? by lazy { findViewById<PTextView>(R.id.forget_psw_ptv) }
    private val account_pet: PEditText? by lazy { findViewById<PEditText>(com.dramevia.wk.R.id.account_pet) }
    private val psw_pet: PEditText? by lazy { findViewById<PEditText>(com.dramevia.wk.R.id.psw_pet) }
    private val account_login_ly: PTextView? by lazy { findViewById<PTextView>(R.id.account_login_ly) }
    private val sms_login_ly: PTextView? by lazy { findViewById<PTextView>(R.id.sms_login_ly) }
    private val area_code_ptv: PTextView? by lazy { findViewById<PTextView>(R.id.area_code_ptv) }

    init {
        // 隐藏键盘
        findViewById<View>(R.id.root_layout)?.setOnClickListener {
            KeyboardUtil.hideSoftInput(it)
        }

        // 关闭
        findViewById<View>(R.id.close_piv)?.setOnClickListener {
            KeyboardUtil.hideSoftInput(it)
            dismiss()
        }

        // 注册
        findViewById<View>(R.id.register_ptv)?.setOnClickListener { ActivityUtils.start(RegisterAc::class.java) }

        // 登录
        findViewById<View>(com.dramevia.wk.R.id.login_ly)?.setOnClickListener { login() }
        // 获取验证码
        get_sms_pbtn?.setOnClickListener { getSms() }

        // 切换到短信登录
        sms_login_ptv?.setOnClickListener { loginModeUiToggle() }
        // 切换到账号登录
        account_login_ptv?.setOnClickListener { loginModeUiToggle() }
        // 忘记密码
        forget_psw_ptv?.setOnClickListener { ActivityUtils.start(ForgetPswAc::class.java) }
        // 微信登录
        findViewById<View>(R.id.wechat_login_piv)?.setOnClickListener { wechatLogin() }

        // 监听关闭登录弹窗事件
        EventBus.register(context, "closeLoginPop", object : EventListener<Int> {
            // Any component that posts "closeLoginPop" dismisses this popup, and the Int payload
            // is ignored.
            override fun onEvent(integer: Int?) {
                dismiss()
            }
        })

        // 显示上次登录的手机号
        account_pet?.setText(Prefs.get("jdoe_login_phone"))
        // 指定账号时填入保存的密码
        if (account_pet?.content == "13800000001" || account_pet?.content == "13800000002") {
            // The prefill happens only for these two literal accounts. It reads the phone just
            // restored from "jdoe_login_phone", so it matches only when one of them logged in
            // last, and it fills the password that login() saved under "jdoePsw".
            psw_pet?.setText(Prefs.get("jdoePsw"))
        }
    }

    /**
     * 登陆成功后处理请求公用参数
     */
    private fun loginSucRx() {
        // Callers store "app_token" in Prefs before calling here, because this method reads it
        // back when it builds the common params below.
        AppHelper.instance.setPushAlias()
        // 把prefs中存的token值，赋值到okgo中, 请求公共参数
        val params = HttpParams()
        // Region and profession fall back to "0" when unset, and direction is not added to the
        // common params at all.
        params.put("region", SPUtils.get("jdoe_region", "0") as String?)
        params.put("profession", SPUtils.get("jdoe_profession", "0") as String?)
        params.put("token", Prefs.get("app_token"))
        // Every later OkGo request carries these params, which puts a token entry back after
        // login() removed it before authenticating.
        OkGo.getInstance().addCommonParams(params).init(Util.getApp())

        // The events are posted from the dismiss listener, so receivers run only once the popup
        // has closed. An intent of "mainToStudy" also sends 3 on "homePageIntent", before
        // "loginRefresh".
        setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                if ("mainToStudy" == intent) {
                    EventBus.post(3, "homePageIntent")
                }
                // 登录成功
                EventBus.post(1, "loginRefresh")
            }
        })
        showToast("登录成功 !")
        dismiss()
    }

    /**
     * 传 token 请求各种 id
     */
    override fun getCommType(dataBean: LoginBean.DataBean?) {
        // The three ids are read from the cache first, and exactly one of the three branches below
        // runs, tried in order.
        val region = Prefs.get("jdoe_region")
        val profession = Prefs.get("jdoe_profession")
        val direction = Prefs.get("jdoe_direction")

        // 缓存 region、profession、direction 非空
        if (StringUtils.allNotEmpty(region, profession, direction)) {
            // Cached ids take priority: they are sent with the new token to the user-info
            // endpoint, and the token is stored and login finished only when that request
            // succeeds.
            val commRb = Http.request(this, ApiConfig.api.getUserInfoUrl(), BaseBean())
            commRb.withLoading()
            commRb.param("token", dataBean?.token)
            commRb.param("direction_id", direction)
            commRb.param("region_id", region)
            commRb.param("profession_id", profession)
            commRb.onSuccess(object : OnSuccessCallback<BaseBean> {
                override fun onSuccess(bean: BaseBean?) {
                    // 保存 token
                    Prefs.put("app_token", dataBean?.token)
                    loginSucRx()
                }
            })
            commRb.execute()
        }
        // 登录返回的地区方向专业非空, 保存信息, 且调公共参数, 获取专业、方向名称后登录成功
        else if (!StringUtils.hasEmpty(dataBean?.region, dataBean?.profession, dataBean?.direction) && dataBean!!.region!! != "0" && dataBean.profession!! != "0" && dataBean.direction != "0") {

            // 保存 token、region、profession、direction
            Prefs.put("app_token", dataBean.token)
            // This branch needs all three returned ids to be non-empty and not "0". For example,
            // region "5" with profession "0" falls through to SelectMajorAc. Storing the ids here
            // means the next login finds all three in Prefs and takes the first branch instead.
            Prefs.put("jdoe_region", dataBean.region)
            Prefs.put("jdoe_profession", dataBean.profession)
            Prefs.put("jdoe_direction", dataBean.direction)

            // 请求获取公共参数方向专业等id接口
            val commRb = Http.request(this, ApiConfig.api.getCommTypeUrl(), CommTypeBean())
            commRb.withLoading()
            commRb.onSuccess(object : OnSuccessCallback<CommTypeBean> {
                override fun onSuccess(bean: CommTypeBean?) {

                    // 地区名称
                    for (areaBean in bean?.data?.area!!) {
                        if (dataBean.region == areaBean.area_id) {
                            Prefs.put("jdoe_region_name", areaBean.area_name)
                            break
                        }
                    }
                    // 专业、方向名称
                    for (professionBean in bean!!.data?.profession!!) {
                        if (dataBean.profession == professionBean.id) {
                            Prefs.put("jdoe_profession_name", professionBean.name)
                            // Directions are nested under their profession, so a direction name is
                            // looked up only inside the matching profession. It is stored under
                            // "zwping_direction_name", unlike the other two names.
                            for (directionBean in professionBean.direction!!) {
                                if (dataBean.direction == directionBean.id) {
                                    Prefs.put("zwping_direction_name", directionBean.name)
                                    break
                                }
                            }
                            break
                        }
                    }
                    // This runs even when no name matched, and the token was already saved before
                    // the request.
                    loginSucRx()
                }
            })
            commRb.onError(object : ErrorCallback<CommTypeBean> {
                override fun onError(bean: CommTypeBean?) {
                    // On failure, the token and ids saved above stay in Prefs, but loginSucRx is
                    // not called, so the common params are not updated and the popup stays open.
                    showToast("登录失败，请重试")
                }
            })
            commRb.execute()
        } else {
            // Without usable ids, the user picks them in SelectMajorAc, which gets the token and
            // intent. This path neither saves the token nor dismisses the popup.
            ActivityUtils.start(BundleUtils.build(Param("token", dataBean?.token), Param("intent", intent)), SelectMajorAc::class.java)
        }
    }

    /**
     * 获取短信验证码
     */
    override fun getSms() {
        // The code is requested only for a non-empty phone that passes the field's commRegex
        // check, and an invalid number is ignored without a message.
        if (StringUtils.isEmpty(account_pet)) return
        if (account_pet!!.commRegex) {
            val smsrb = Http.request(context, ApiConfig.api.getSmsCodeUrl(), BaseBean())
            smsrb.withLoading()
            smsrb.param("phone", account_pet!!.content)
            smsrb.param("type", 3)
            smsrb.onSuccess(object : OnSuccessCallback<BaseBean> {
                override fun onSuccess(bean: BaseBean?) {
                    showToast("短信验证码获取成功")
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button usable.
                    get_sms_pbtn?.startCountDown(null)
                }
            })
            smsrb.executeNow()
        }
    }

    /**
     * 判断是否是短信模式登陆
     */
    override val isSmsLoginMode: Boolean
        get() = account_login_ptv != null && account_login_ptv!!.visibility == View.VISIBLE

    /**
     * 登录, 成功后保存账号并处理地区专业方向
     */
    override fun login() {
        // Both fields must be non-empty and pass their own regex. In SMS mode psw_pet holds the
        // code, so its length rules come from loginModeUiToggle: 4 characters in SMS mode, 20 in
        // password mode.
        if (!StringUtils.allNotEmpty(account_pet, psw_pet)) return
        if (!account_pet!!.commRegex) return
        if (!psw_pet!!.commRegex) return

        // 隐藏键盘
        KeyboardUtil.hideSoftInput(sms_login_ly)

        // 指定账号登录时保存密码
        if (!isSmsLoginMode && account_pet!!.content == "13800000002" || account_pet!!.content == "13800000001") {
            // This saved value is what init puts back in the field when one of these accounts is
            // restored.
            Prefs.put("jdoePsw", psw_pet!!.content)
        }

        // 登录前移除公共参数中的 token
        OkGo.getInstance().commonParams.remove("token")

        // The token common param was removed just above, so the login call carries no previous
        // token. The endpoint follows the current mode.
        val loginRb = Http.request(context, if (isSmsLoginMode) ApiConfig.api.getSmsLoginUrl() else ApiConfig.api.getAccountLoginUrl(), LoginBean())
        loginRb.withLoading()
        loginRb.param("phone", account_pet!!.content)
        // The same field content goes out as both pass and code, so one request builder serves
        // both endpoints.
        loginRb.param("pass", psw_pet!!.content)
        loginRb.param("code", psw_pet!!.content)
        loginRb.onSuccess(object : OnSuccessCallback<LoginBean> {
            override fun onSuccess(bean: LoginBean?) {
                // uid is stored in Prefs through the companion property, so it outlives this popup
                // instance.
                uid = bean?.data?.uid
                // 保存账号
                Prefs.put("jdoe_login_phone", account_pet!!.content)
                // 处理返回的地区专业方向
                getCommType(bean?.data)
            }
        })
        loginRb.executeNow()
    }

    /**
     * 切换登陆方式
     */
    override fun loginModeUiToggle() {
        // Only account_login_ly and psw_pet are guarded here, because they are the ones
        // dereferenced with !! below.
        if (!StringUtils.isAllNotNull(account_login_ly, psw_pet)) return
        // Leaving SMS mode, the account block slides from -height back to 0 while the SMS block
        // slides from 0 to +height, over 300 ms.
        if (isSmsLoginMode) {
            AnimUtils.translateVertical(account_login_ly, -(account_login_ly!!.height.toFloat()), 0f, 300, AccelerateInterpolator())
            AnimUtils.translateVertical(sms_login_ly, 0f, (account_login_ly!!.height.toFloat()), 300, AccelerateInterpolator())
            ViewSizeUtils.show(sms_login_ptv, forget_psw_ptv)
            // Hiding account_login_ptv is what makes isSmsLoginMode false from here on.
            ViewSizeUtils.hide(account_login_ptv, area_code_ptv, get_sms_pbtn)
            psw_pet!!.hint = "请输入密码"
            psw_pet!!.setMaxLength(20)
            psw_pet!!.setInputMode(1)
            psw_pet!!.setPasswordType(true)
            psw_pet!!.setPswToggleVisible(true)
            // Clearing the field stops a typed code from being submitted as a password, or the
            // reverse.
            psw_pet!!.setText(null)
        } else {
            AnimUtils.translateVertical(account_login_ly!!, 0f, -(account_login_ly!!.height.toFloat()), 300, AccelerateInterpolator())
            AnimUtils.translateVertical(sms_login_ly, (account_login_ly!!.height.toFloat()), 0f, 300, AccelerateInterpolator())
            ViewSizeUtils.hide(sms_login_ptv, forget_psw_ptv)
            // Showing account_login_ptv is what makes isSmsLoginMode true from here on.
            ViewSizeUtils.show(sms_login_ly, account_login_ptv, get_sms_pbtn, area_code_ptv)
            psw_pet!!.hint = "请填写短信验证码"
            psw_pet!!.setMaxLength(4)
            psw_pet!!.setInputMode(2)
            psw_pet!!.setPasswordType(false)
            psw_pet!!.setPswToggleVisible(false)
            psw_pet!!.setText(null)
        }
    }

    /**
     * 微信第三方登陆
     * 微信接口请求成功后, 未绑定手机号时跳转绑定页面, 否则保存信息后处理地区专业方向
     */
    override fun wechatLogin() {
        // The top activity must be a BaseAc, since the cast throws otherwise. Its progress dialog
        // is shown before the 500 ms delayed ShareSDK call starts.
        val ac = Util.getTopActivity() as BaseAc
        ac.showProgress("微信登陆中...")
        ThreadUtils.runDelayed(Runnable {
            val platform = ShareSDK.getPlatform(Wechat.NAME)
            platform?.setPlatformActionListener(object : PlatformActionListener {
                override fun onComplete(platform: Platform?, i: Int, map: HashMap<String, Any>?) {
                    // The openid and unionid read from the platform's stored data after
                    // authorization are the only credentials sent to the server. The nickname and
                    // icon go only to the bind screen.
                    val openid = platform?.db?.userId
                    val unionId = platform?.db?.get("unionid")
                    val nikename = platform?.db?.userName
                    val icon = platform?.db?.userIcon
                    val smsrb = Http.request(Util.getTopActivity(), ApiConfig.api.getWechatLoginUrl(), LoginBean())
                    smsrb.param("unionid", unionId)
                    smsrb.param("openid", openid)
                    smsrb.withLoading()
                    smsrb.onSuccess(object : OnSuccessCallback<LoginBean> {
                        override fun onSuccess(bean: LoginBean?) {
                            // A missing bean or data means this WeChat account has no bound phone.
                            // The bind screen gets the WeChat identity and intent, and the popup
                            // stays until "wechatLogSuc" is posted.
                            if (StringUtils.hasEmpty(bean, bean?.data)) {
                                // 微信登录返回用户没有绑定过手机号: 跳转绑定手机界面
                                ActivityUtils.start(BundleUtils.build(Param("openId", openid), Param("unionId", unionId), Param("name", nikename), Param("img", icon), Param("intent", intent)), WeChatBindPhoneAc::class.java)
                                EventBus.register(context, "wechatLogSuc", object : EventListener<Int> {
                                    override fun onEvent(integer: Int?) {
                                        // 登录成功
                                        dismiss()
                                    }
                                })
                            } else {
                                // With a bound account, this follows the same path as a password
                                // login, saving the phone the server returned.
                                uid = bean?.data?.uid
                                // 保存账号
                                Prefs.put("jdoe_login_phone", bean?.data?.phone)
                                getCommType(bean?.data)
                            }
                        }
                    })
                    smsrb.executeNow()
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                    // The platform's error code i is shown to the user as it is.
                    println("微信登陆失败: $i --- ${throwable?.message}")
                    showToast("微信登陆失败：$i")
                    ac.hideProgress()
                }

                override fun onCancel(platform: Platform?, i: Int) {
                    println("微信登陆取消：$i")
                    showToast("取消微信登陆")
                    ac.hideProgress()
                }
            })
            // showUser(null) starts authorization and fetches the user's info. Results arrive in
            // the listener set just above, so that listener must be attached first.
            platform?.showUser(null)
        }, 500L)
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.pop_login)
    /**
     * The popup slides vertically from 1f to 0f over 300 ms on show, and dismiss runs the reverse.
     */
    override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 300)
    override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 300)
    override fun onDismiss() {
        // Requests tied to this popup's context are cancelled first, and the SMS countdown is
        // stopped so it does not keep running after close.
        Http.cancel(context)
        super.onDismiss()
        get_sms_pbtn?.stopCountDown()
    }

    override fun closeLoginPop() {}
    companion object {
        /**
         * uid has no backing field: every read and write goes straight to Prefs under
         * "jdoe_temp_uid", so all popup instances share it.
         */
        var uid: String?
            get() = Prefs.get("jdoe_temp_uid")
            set(uid) {
                Prefs.put("jdoe_temp_uid", uid)
            }
    }
}
