/*
 * Chat message row carrying sender name and image for a multi-item list.
 */
package com.solrera.jklm.bean.im

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ImLMsgBean(
        var msg: String? = null,
        var name: String? = null,
        var img: String? = null,
        var time: String? = null,
        var uid: String? = null
) : MultiItemEntity {

    /**
     * Type -1; the other chat rows use 1 and 0.
     */
    override fun getItemType(): Int = -1



}
