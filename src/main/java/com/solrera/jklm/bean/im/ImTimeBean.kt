/*
 * Time-label row in the chat list, with adapter item type 0.
 */
package com.solrera.jklm.bean.im

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ImTimeBean(
        var time: String? = null
) : MultiItemEntity {
    override fun getItemType(): Int = 0
}
