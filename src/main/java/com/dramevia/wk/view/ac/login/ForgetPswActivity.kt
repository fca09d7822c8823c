/*
 * Lets a user reset a forgotten password using a phone verification code. Tapping code_btn checks
 * the phone field, posts it to the verify-code endpoint and starts the button's countdown on
 * success, and onDestroy stops that countdown. The submit listener, registered in doBusiness on
 * et_psw_pet, runs four field checks and a password match before posting phone, new password and
 * code to the reset endpoint. A successful reset stores the phone under LOGIN_PHONE and closes the
 * activity.
 */
package com.dramevia.wk.view.ac.login

import android.content.Intent
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.R
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.base.BaseBean
import kotlinx.android.synthetic.main.activity_forget_psw.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.utils.StringUtil

class ForgetPswActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    override fun bindLayout() = R.layout.activity_forget_psw
    override fun initIntentParameter(intent: Intent?) {
    }
    override fun initView() {
        mAutoHideKeyboard = true
        getImBar().statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.keyboardEnable(true)?.init()
        code_btn?.setOnClickListener {
            // No code is requested unless the phone field's commRegex is true; otherwise the tap
            // does nothing.
            phone_pet.commRegex.let { excuse ->
                if (!excuse) return@setOnClickListener
                HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.verifyCodeUrl())
                        .resultBean(BaseBean())
                        .post()
                        .param("phone", phone_pet?.content)
                        .successListener(object : OnSuccessListener<BaseBean> {
                            override fun onSuccess(bean: BaseBean?) {
                                showToastInfo("验证码获取成功，请注意查收")
                                // The countdown starts only after the server accepts the request,
                                // so a failed request does not start it.
                                code_btn?.startCountDown()
                            }
                        })
                        .execute()
            }
        }
    }
    override fun doBusiness() {
        et_psw_pet?.setOnClickListener {
            // Fields are checked in the order phone, verification code, password, confirmation,
            // and the first one whose commRegex is false ends the tap without a request.
            phone_pet.commRegex.let { excuse ->
                if (!excuse) return@setOnClickListener
                verify_code_pet.commRegex.let { excuse1 ->
                    if (!excuse1) return@setOnClickListener
                    psw_pet.commRegex.let { excuse2 ->
                        if (!excuse2) return@setOnClickListener
                        second_psw_pet.commRegex.let { excuse3 ->
                            if (!excuse3) return@setOnClickListener
                            // Example: password abc123 with confirmation abc124 fails this
                            // comparison, shows a mismatch toast and sends nothing.
                            if (!StringUtil.equals(psw_pet.content,
                                            second_psw_pet.content)) {
                                showToastInfo("两次密码输入不同，请核对后重新输入")
                                return@setOnClickListener
                            }
                            HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.resetPswUrl())
                                    .resultBean(BaseBean())
                                    .param("user", phone_pet?.content)
                                    .param("pass", second_psw_pet?.content)
                                    .param("code", verify_code_pet?.content)
                                    .post()
                                    .successListener(object : OnSuccessListener<BaseBean> {
                                        override fun onSuccess(bean: BaseBean?) {
                                            // The phone is stored before finish(), so it is saved
                                            // on every successful reset.
                                            HawkUtil.put("LOGIN_PHONE", phone_pet.content)
                                            showToastInfo("密码已重置，请重新登录")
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
        // Stops the countdown that a successful code request started.
        code_btn?.stopCountDown()
    }
}
