/*
 * Matches the Progress whose tag equals the given bean's videoId and for which
 * OkDownload.getInstance().b(tag) is non-empty; onStartCommand uses it to spot duplicate tasks.
 */
package com.dramevia.wk.services

import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.dramevia.wk.model.bean.cus.VCacheLv2
import io.reactivex.functions.Predicate
import win.zwping.plib.natives.utils.EmptyUtil

/**
 * description ： 新任务下载中
 */
class DownloadingTagPredicate(private val lv2: VCacheLv2?) : Predicate<Any> {
    override fun test(o: Any?): Boolean {
        return isDownloading(o as Progress)
    }

    fun isDownloading(p: Progress): Boolean {
        return if (EmptyUtil.isNotEmpty(OkDownload.getInstance().b(p.tag)) && p.tag == lv2?.videoId) true else false
    }
}
