/*
 * Keeps VCacheLv2 entries whose videoId CacheManager does not report as cached; a null videoId
 * throws at the !! assertion.
 */
package com.dramevia.wk.services

import com.dramevia.wk.util.CacheManager
import com.dramevia.wk.model.bean.cus.VCacheLv2
import io.reactivex.functions.Predicate

/**
 * description ： 未缓存
 */
object NotCachedPredicate : Predicate<Any> {
    override fun test(o: Any?): Boolean {
        return isNotCached(o as VCacheLv2)
    }

    fun isNotCached(c: VCacheLv2): Boolean {
        return !CacheManager.isCached(c.videoId!!)
    }
}
