/*
 * Opens a document named by the cacheName extra, which initData reads and to() writes under the
 * same key. If the name is empty, initView shows a dialog whose confirm both dismisses it and
 * finishes the activity. Otherwise doBusiness sets the bar title to the file name and starts
 * CacheManager's download into the temporary web path. After 500 ms it shows the content of
 * switch_ly.
 */
package com.solrera.jklm.v.ac.course

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.helper.CacheManager
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import kotlinx.android.synthetic.main.ac_reader_word.*
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import common.android.base.utils.FileUtils as FileCopyUtils
import common.android.base.utils.FileUtils
import lib.core.common.util.StringUtils
import common.core.util.tools.ThreadUtils
import win.zwping.frame.comm.CommPop

/**
 *  文档阅读器
 */
class ReaderWordAc : BaseAc() {

    private var cacheName: String? = null

    override fun bindLayout(): Int {
        return R.layout.ac_reader_word
    }

    override fun initData(intent: Intent?) {
        super.initData(intent)
        cacheName = intent?.getStringExtra("cacheName")
    }
    override fun initView(bundle: Bundle?) {
        getImBar().fitsSystemWindows(true).init()
        if (StringUtils.isEmpty(cacheName)) {
            CommPop(this).apply {
                // The cancel button is hidden and outside taps are turned off, so confirm is the
                // only action the dialog offers.
                setContent("讲义打开失败(400)")
                hideCancel()
                setOutsideDismiss(false)
                setOnConfirmListener(CommPop.OnConfirmListener { pop, _ ->
                    pop.dismiss()
                    finish()
                })
                showPop()
            }
        }
    }

    override fun doBusiness() {
        // doBusiness does nothing more when the dialog above is shown.
        if (StringUtils.isEmpty(cacheName)) return
        val webFileName = CacheManager.getWebFileName(cacheName)
        bar?.setTitle(FileUtils.getName(webFileName))
        val webPath = CacheManager.getTempWebPath(cacheName)
        // The non-null assertion relies on the early return above, so only a non-empty name
        // reaches this line. The replace callback always answers true.
        CacheManager.downloadCache(cacheName!!, webPath, FileCopyUtils.ReplaceCallback { true })
        // isChangeUi is checked when the delayed runnable runs rather than when it is posted, so
        // the content is not shown if the flag has become false during the 500 ms.
        ThreadUtils.postDelayed(Runnable { if (isChangeUi) switch_ly?.showContent() }, 500)
    }


    override fun onDestroy() {
        super.onDestroy()

    }


    /**
     * Returns the text after the last dot. For example, "notes.v2.pdf" gives "pdf". A null or
     * empty name, a name with no dot, or a trailing dot all give "".
     */
    private fun getFileType(originalFileName: String?): String {
        if (TextUtils.isEmpty(originalFileName)) {
            return ""
        }
        val index = originalFileName!!.lastIndexOf('.')
        return if (index > -1) originalFileName.substring(index + 1) else ""
    }


    companion object {
        /** *
         * @param  cacheName 文件缓存 url
         */
        fun to(cacheName: String?) {
            ActivityUtils.startActivity(BundleUtils.toBundle(Param("cacheName", cacheName)), ReaderWordAc::class.java)
        }

    }

}
