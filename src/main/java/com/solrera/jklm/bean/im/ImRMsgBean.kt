/*
 * Chat message row without a sender name; its fixed item type 1 selects its layout in the
 * multi-item adapter.
 */
package com.solrera.jklm.bean.im

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ImRMsgBean(
        var msg: String? = null,
        var img: String? = null,
        var time: String? = null,
        var uid: String? = null

) : MultiItemEntity {

    override fun getItemType(): Int = 1



}
