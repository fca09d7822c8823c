/*
 * Receives WeChat callbacks. onCreate, onNewIntent and setContentView each pass an intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. Responses are logged,
 * and for mini-program launches extMsg is read.
 */
package com.solrera.jklm.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI?=null

    // WeChat starts this screen with its answer: the API is made here, so each intent reaches the handler.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        // Exceptions from handleIntent are caught and printed, so a bad intent does not abort
        // onCreate.
        api?.let {try {it.handleIntent(intent, this)}catch (e:Exception){e.printStackTrace()} }
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This passes the new intent rather than getIntent(), which is not replaced here. It does
        // nothing if api was never created.
        api?.handleIntent(intent, this)
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    override fun onReq(baseReq: BaseReq?) {
        // Only the request type is printed.
        println(baseReq?.type.toString() + "-----3")
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    override fun onResp(baseResp: BaseResp?) {
        println("resp --- ${baseResp?.errCode} -- ${baseResp?.errStr}")
        // Only mini-program launch responses are cast to WXLaunchMiniProgram.Resp, so extMsg is
        // read only for that type.
        if (baseResp?.type== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            val extraData = (baseResp as WXLaunchMiniProgram.Resp).extMsg
        }
    }
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Each call creates a new API instance and hands the launching intent to handleIntent
        // again.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api?.let {try {it.handleIntent(intent, this)}catch (e:Exception){e.printStackTrace()} }

    }
}
