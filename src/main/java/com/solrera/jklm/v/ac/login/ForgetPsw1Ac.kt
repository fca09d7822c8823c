/*
 * Second step of password recovery. It takes the phone number passed on by the first step and
 * reuses the same layout, with the phone section collapsed and the code-and-password section
 * expanded. It also lets the user resend the SMS code. Submitting checks the code field and then
 * the password field, and sends both with the phone to the reset endpoint. On success it stores
 * the phone, posts a modifyPswSuc event and closes. The first step listens for that event, so a
 * successful reset closes both screens.
 */
package com.solrera.jklm.v.ac.login

import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import j.a.a.e.ViewSizeUtils
import lib.common.frame.EventBus
import j.a.b.SpUtils
import app.common.ApiConfig
import win.zwping.code.review.PButton
import win.zwping.code.review.PCardView
import win.zwping.code.review.PEditText
import win.zwping.code.review.PTextView

/** 验证码 && 设置新密码 */
class ForgetPsw1Ac : BaseAc() {
    override fun bindLayout(): Int = R.layout.ac_forget_psw

    override fun initData(intent: Intent?) {
        super.initData(intent)
        // The phone stays null when the extra is missing, and is used as is by the label and both
        // requests.
        phone = intent?.getStringExtra("phone")
    }

    override fun initView(bundle: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        setAutoHideKB()
        // ForgetPswAc inflates this same layout and uses the phone step; here that section is
        // hidden and the code step is shown.
        ViewSizeUtils.collapse(findViewById<ConstraintLayout>(R.id.forget_psw_ly))
        ViewSizeUtils.expand(findViewById<ConstraintLayout>(R.id.forget_psw_ly1))
        findViewById<PTextView>(R.id.login_ptv).setText("找回密码")
        // Fills the label's format pattern with the phone number.
        findViewById<PTextView>(R.id.sent_ptv).setFormat(phone) // 用手机号填充文本格式
        findViewById<PButton>(R.id.get_sms_pbtn)?.run {
            // The button's timer state is set when the screen opens and set again after each
            // successful resend.
            setTimeStat(this@ForgetPsw1Ac)
            setOnClickListener {
                // Type 2 matches the request sent by ForgetPswAc, so a resend asks for the same
                // kind of code.
                Http.create(this@ForgetPsw1Ac, ApiConfig.smsCodeApi(), BaseBean())
                        .prepare().param("phone", phone).param("type", 2).callback<BaseBean>(OnSuccessCallback {
                            showToast("短信验证码获取成功")
                            this@ForgetPsw1Ac.findViewById<PButton>(R.id.get_sms_pbtn)?.run {
                                setTimeStat(this@ForgetPsw1Ac)
                            }
                        }).request()
            }
        }
    }

    override fun doBusiness() {
        findViewById<PCardView>(R.id.login_ly)?.run {
            setOnClickListener {
                this@ForgetPsw1Ac.findViewById<PEditText>(R.id.verify_code_pet).run {
                    // A field that fails its check ends the click without a request; the code is
                    // checked before the password.
                    if (!this.commRegex) return@setOnClickListener
                }
                this@ForgetPsw1Ac.findViewById<PEditText>(R.id.psw_pet).run {
                    if (!this.commRegex) return@setOnClickListener
                }
                Http.create(this@ForgetPsw1Ac, ApiConfig.resetPswApi(), BaseBean())
                        .prepare().param("phone", phone)
                        .param("pass", this@ForgetPsw1Ac.findViewById<PEditText>(R.id.psw_pet).content)
                        .param("code", this@ForgetPsw1Ac.findViewById<PEditText>(R.id.verify_code_pet).content)
                        .callback<BaseBean>(OnSuccessCallback {
                            // Saves the phone extra passed in (this screen's phone_pet stays empty).
                            SpUtils.put("jdoe_login_phone", phone)
                            showToast("密码修改成功 !")
                            EventBus.post(1, "modifyPswSuc")
                            finish()
                        }).request()
            }

        }
    }

    private var phone: String? = null
}
