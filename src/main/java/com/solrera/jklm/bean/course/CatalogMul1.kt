/*
 * Wraps one catalog video as a leaf row in the multi-type list, nested under a CatalogMul0
 * chapter.
 */
package com.solrera.jklm.bean.course

import com.chad.library.adapter.base.entity.MultiItemEntity

class CatalogMul1() : MultiItemEntity {

    var bean: CourseCatalog1Bean.DataBean.ListInfoBean.VideoListBean? = null

    constructor(bean: CourseCatalog1Bean.DataBean.ListInfoBean.VideoListBean) : this() {
        this.bean = bean
    }

    /**
     * Must differ from CatalogMul0's type 0 so the two rows are told apart.
     */
    override fun getItemType(): Int {
        return 1
    }
}
