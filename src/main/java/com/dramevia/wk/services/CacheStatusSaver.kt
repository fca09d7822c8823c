/*
 * Recomputes one video's completion flag from the cache on disk and writes it back to that video's
 * stored row.
 */
package com.dramevia.wk.services

import com.dramevia.wk.AppHelper
import com.dramevia.wk.util.CacheManager
import com.dramevia.wk.model.bean.cus.VCacheLv2
import io.reactivex.functions.Consumer

/**
 * description ： 缓存状态保存：找到缓存清单，更新缓存状态
 */
object CacheStatusSaver : Consumer<Any> {
    override fun accept(o: Any) {
        saveCacheStatus(o as VCacheLv2)
    }

    private fun saveCacheStatus(c: VCacheLv2) {
        c.cache_success = if (CacheManager.isCached(c.videoId)) "1" else "0"
        // Only the row matching the current phone, cache "1" and this videoId is saved or updated.
        c.saveOrUpdate("phone = ? and cache = ? and videoId = ?", AppHelper.getPhone(), "1", c.videoId)
    }
}
