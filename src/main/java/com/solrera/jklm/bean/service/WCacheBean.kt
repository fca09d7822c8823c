/*
 * Holds a serializable list of cached file records, each identified by a cid and an id.
 */
package com.solrera.jklm.bean.service

import java.io.Serializable

data class WCacheBean(
        var list: MutableList<Data>? = null
) : Serializable {
    data class Data(
            var cid: String? = null,
            var id: String? = null,
            var name: String? = null,
            var fileName: String? = null,
            var time: String? = null,
            var size: String? = null
    ) : Serializable {
        /**
         * 是否相等
         */
        fun judge(cid: String, id: String): Boolean {
            return this.cid == cid && this.id == id
        }

        fun judge(cacheName: String): Boolean {
            // Matches names of the form cid-id: with cid "a" and id "7", only "a-7" matches. A
            // null cid or id is joined as the text null.
            return cid.plus("-").plus(id) == cacheName
        }
    }
}
