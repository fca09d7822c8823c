/*
 * Sends feedback. Tapping submit_ptv checks content_pet, posts its text as "msg" to the feedback
 * endpoint with a loading indicator, and on success shows a thank-you toast and closes the screen.
 */
package com.solrera.jklm.v.ac.me

import android.os.Bundle
import app.common.ApiConfig
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import win.zwping.code.review.PEditText
import win.zwping.code.review.PTextView

/**
 * 描述：意见反馈
 **/
class FeedbackAc : BaseAc() {

    override fun bindLayout(): Int {
        return R.layout.ac_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        setAutoHideKB()
        findViewById<PTextView>(R.id.submit_ptv)?.setOnClickListener { v ->
            if (!findViewById<PEditText>(R.id.content_pet).defCommRegex) return@setOnClickListener
            Http.create(this, ApiConfig.instance.feedbackUrl(), BaseBean())
                .showLoading()
                .param("msg",findViewById<PEditText>(R.id.content_pet)?.getContent())
                .success(object : OnSuccessCallback<BaseBean?> {
                    public override fun onSuccess(data: BaseBean?) {
                        showToast("感谢您反馈的建议！")
                        // The screen closes only from the success callback; otherwise it stays
                        // open with the text intact.
                        finish()
                    }
                })
                .execute()
        }
    }

    override fun doBusiness() {}
}
