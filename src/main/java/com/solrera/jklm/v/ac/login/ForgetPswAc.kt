package com.solrera.jklm.v.ac.login

import android.os.Bundle
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.common.frame.EventBus
import lib.kit.core.http.Http
import lib.kit.core.http.callback.OnSuccessCallback
import app.common.ApiConfig
import win.zwping.code.review.PCardView
import win.zwping.code.review.PEditText

/**
 * First step of password recovery: checks the phone number and asks for an SMS code before opening
 * the next screen.
 */
class ForgetPswAc : BaseAc() {
    override fun bindLayout(): Int = R.layout.ac_forget_psw

    override fun initView(bundle: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        setAutoHideKB()
    }

    override fun doBusiness() {
        findViewById<PCardView>(R.id.login_ly)?.run {
            setOnClickListener {// 发送验证码
                this@ForgetPswAc.findViewById<PEditText>(R.id.phone_pet).run {
                    if (!this.commRegex) return@setOnClickListener
                }
                Http.create(this@ForgetPswAc, ApiConfig.smsCodeApi(), BaseBean())
                        .prepare().param("phone", this@ForgetPswAc.findViewById<PEditText>(R.id.phone_pet).content).param("type", 2)
                        .callback<BaseBean>(OnSuccessCallback {
                            // ForgetPsw1Ac opens only after the code request succeeds, and the
                            // same phone number is passed along under "phone".
                            ActivityUtils.startWithBundle(BundleUtils.of("phone", this@ForgetPswAc.findViewById<PEditText>(R.id.phone_pet).content), ForgetPsw1Ac::class.java)
                        }).request()
            }

        }
        // Stays open under the second step and closes when the reset succeeds there.
        EventBus.observe(this, "modifyPswSuc") {// finish针对 忘记密码模块
            finish()
        }
    }
}
