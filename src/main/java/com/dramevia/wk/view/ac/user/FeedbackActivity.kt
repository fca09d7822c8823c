/*
 * Collects a free-text description and posts it to the feedback endpoint, in either a general
 * feedback mode or a custom online class mode chosen by the "live" intent extra.
 * initIntentParameter stores that flag, and initView and doBusiness read it later to pick the
 * title, the type value sent and the success toast. After a successful post the screen shows a
 * toast and closes itself.
 */
package com.dramevia.wk.view.ac.user

import android.content.Intent
import android.widget.Button
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.R
import com.dramevia.wk.util.http.HttpRequest
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.view.cus.Bar
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.natives.review.PEditText

class FeedbackActivity : BaseAc<BaseView, BasePresenter<BaseView>>(){

    /**
     * Holds the "live" extra and decides every mode-dependent branch below.
     */
    private var live: Boolean? = false

    override fun initIntentParameter(i: Intent?) {
        live = i?.getBooleanExtra("live", false)
    }

    override fun initView() {
        imBar.statusBarDarkFont(true)?.statusBarColor(R.color.m_status_c)?.fitsSystemWindows(true)?.init()
        mAutoHideKeyboard = true

        if (live!!) findViewById<Bar>(R.id.bar)?.setTitle("定制在线课堂")
        findViewById<PEditText>(R.id.content_pet)?.hint = "请填写您的定制描述以便于我们提供更好的帮助！"
    }

    override fun doBusiness() {
        // Nothing is sent unless the content field's commRegex check is true. On a false result
        // the handler returns before any request is built.
        findViewById<Button>(R.id.submit_bt).setOnClickListener {
            val s = findViewById<PEditText>(R.id.content_pet).commRegex
            if (!s) return@setOnClickListener

            val id = if (live!!) 2 else 1  // 1.意见反馈 2.定制课堂
            HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.feedback())
                    .setBean(BaseBean())
                    .build()
                    .addParam("msg", findViewById<PEditText>(R.id.content_pet).content)
                    .addParam("type", 1)
                    .addParam("type", id)
                    .setOnSuccess { bean ->
                        bean as BaseBean
                        // The toast wording follows the same live flag that chose the type value.
                        showToastInfo(if (live!!) "定制在线课堂内容提交成功！" else "感谢您反馈的建议！")
                        finish()
                    }
                    .send()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_feedback
    }
}
