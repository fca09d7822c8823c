/*
 * Wraps a catalog chapter as a top-level expandable row for a multi-type list. Its children are
 * CatalogMul1 video rows.
 */
package com.solrera.jklm.bean.course

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

class CatalogMul0() : AbstractExpandableItem<CatalogMul1>(), MultiItemEntity {

    var bean: CourseCatalog1Bean.DataBean.ListInfoBean? = null

    constructor(bean: CourseCatalog1Bean.DataBean.ListInfoBean) : this() {
        this.bean = bean
    }

    /**
     * Type 0 tells the adapter this row is a chapter, not a CatalogMul1 row of type 1.
     */
    override fun getItemType(): Int {
        return 0
    }

    /**
     * Level 0 marks this as the outermost expandable tier.
     */
    override fun getLevel(): Int {
        return 0
    }

}
