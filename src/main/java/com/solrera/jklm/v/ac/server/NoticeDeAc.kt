package com.solrera.jklm.v.ac.server

import android.os.Bundle
import app.common.ApiConfig
import lib.common.frame.EventBus as MessageBus
import base.kit.app.http.Http
import base.kit.app.http.callback.OnSuccessCallback
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import win.zwping.code.review.PTextView

/**
 * 描述: 消息详情界面
 */
class NoticeDeAc : BaseAc() {
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
    }

    override fun doBusiness() {
        // The body comes from the intent extra; the request below only marks the notice as read.
        findViewById<PTextView>(R.id.content_ptv)?.setText(intent?.getStringExtra("content"))
        Http.create(this, ApiConfig.noticeReadUrl(), BaseBean()).also {
            it.addParam("id", intent?.getStringExtra("id"))
            it.setOnSuccess(object : OnSuccessCallback<BaseBean> {
                override fun onSuccess(bean: BaseBean?) {
                    // Tells the list which row was read: payload is the "p" position (-1 if
                    // absent), tag is "msgRead" plus the type, for example "msgRead1".
                    MessageBus.post(
                        intent?.getIntExtra("p", -1),
                        "msgRead${intent?.getStringExtra("type")}"
                    )
                }
            })
            // Runs quietly and has no error handler, so a failed read mark shows nothing and the
            // list is not updated.
            it.startQuietly()
        }
    }

    override fun bindLayout() = R.layout.ac_notice_de
}
