/*
 * Shows a handout that must be on local storage before it is displayed. doBusiness checks lid, wid
 * and src, then either uses the local file kept under the key built from lid and wid, or downloads
 * src with OkGo into the web directory under that same key. A successful download calls doBusiness
 * again, which then takes the local-file branch. setData supplies the three values, and the retry
 * button reruns the whole check.
 */
package com.solrera.jklm.v.fm.course

import android.os.Bundle
import app.helper.CacheManager
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.solrera.jklm.R
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import app.ui.base.BaseFragment
import common.android.base.utils.FileUtils
import lib.core.common.util.StringUtils
import common.core.util.tools.ThreadUtils
import common.utils.ToastUtils
import java.io.File
import win.zwping.frame.comm.CommPop

/**
 * 讲义，下载缓存到本地后展示
 */
class Word1Fm() : BaseFragment() {

    var lid: String? = null
    var wid: String? = null
    var src: String? = null

    override fun setIsLazy() = true
    override fun bindLayout() = R.layout.fm_word1

    /**
     * If lid, wid or src is empty, processing stops here with a popup, and dismissing the popup
     * leaves the state layout on its error page.
     */
    override fun doBusiness() {
        if (StringUtils.isAnyEmpty(lid, wid, src)) {
            CommPop(context).apply {
                setContent("获取讲义内容异常(401)")
                hideCancel()
                setOnConfirmListener { pop, content -> pop.dismiss() }
                setDismissListener { requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showError() }
            }.show()
            return
        }
        if (CacheManager.instance.isLocalFileExists(lid, wid)) {
            // The temp path is derived from the hash of src, while the source key is built from
            // lid and wid. The replace callback always answers true.
            val tempPath = CacheManager.instance.getTempPath(CacheManager.instance.hashKey(src))
            CacheManager.instance.downloadCache(CacheManager.instance.buildLocalKey(lid, wid), tempPath, object : FileUtils.ReplaceCallback {
                override fun onReplace(): Boolean { return true }
            })
            // Content is shown after 500 ms, and only if isChangeUi is still true.
            ThreadUtils.postDelayed({
                if (isChangeUi) {
                    requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showContent()
                }
            }, 500)
            return
        }
        requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showLoading()
        OkGo.get<File>(src)
                .tag(context)
                .execute(object : FileCallback(CacheManager.instance.getWebDir(), CacheManager.instance.buildLocalKey(lid, wid)) {
                    // A failed download shows the error page and a toast; the retry button then
                    // restarts from the empty-value check.
                    override fun onError(response: Response<File>) {
                        super.onError(response)
                        requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart()
                        ToastUtils.show("讲义获取失败(401)")
                    }

                    override fun onSuccess(response: Response<File>) {
                        // Rather than showing content here, this re-enters doBusiness so the
                        // local-file branch handles display.
                        doBusiness()
                    }
                })
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener {
            doBusiness()
        }
    }

    /**
     * Returns this so the values can be set in a chain when the fragment is built.
     */
    fun setData(lid: String?,wid:String?,src:String?): Word1Fm {
        this.lid = lid
        this.wid = wid
        this.src = src
        return this
    }
}
