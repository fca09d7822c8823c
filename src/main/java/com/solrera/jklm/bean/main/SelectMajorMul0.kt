/*
 * Serves as a top-level row in a multi-type expandable list; the title is the only data it
 * carries.
 */
package com.solrera.jklm.bean.main

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Describe:左侧专业标题(可展开, 子项为 SelectMajorMul1)
 */
class SelectMajorMul0(var title: String?) : AbstractExpandableItem<SelectMajorMul1>(), MultiItemEntity {

    /**
     * Type 0 picks this row's layout in the adapter; level 0 is the outermost level of the list.
     */
    override fun getItemType(): Int = 0

    override fun getLevel(): Int = 0
}
