/*
 * Wraps the same news item class as MulImgNewsBean but reports type 1, so the item can be shown in
 * the other layout.
 */
package com.solrera.jklm.bean.news

import com.chad.library.adapter.base.entity.MultiItemEntity

class MulTxtNewsBean(var data : RecommNewsBean.DataBean.NewsListBean.ListInfoBean?) : MultiItemEntity {

    override fun getItemType(): Int {
        return 1
    }
}
