/*
 * Wraps a news item as list entry type 0, apart from type 1 in MulTxtNewsBean and type 2 in
 * MulAdNewsBean.
 */
package com.solrera.jklm.bean.news

import com.chad.library.adapter.base.entity.MultiItemEntity

class MulImgNewsBean(var data: RecommNewsBean.DataBean.NewsListBean.ListInfoBean?) : MultiItemEntity {

    override fun getItemType(): Int {
        return 0
    }
}
