/*
 * Wraps an ad item as a multi-type list entry whose item type 2 picks its layout.
 */
package com.solrera.jklm.bean.news

import com.chad.library.adapter.base.entity.MultiItemEntity

class MulAdNewsBean(var data: RecommNewsBean.DataBean.AdBean?) : MultiItemEntity {

    override fun getItemType(): Int {
        return 2
    }
}
