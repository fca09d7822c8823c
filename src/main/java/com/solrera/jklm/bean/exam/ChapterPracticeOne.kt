/*
 * Wraps an exam result as a top-level row of an expandable list. Its level 0 and item type 0 set
 * it apart from ChapterPracticeTwo child rows, which have type 1.
 */
package com.solrera.jklm.bean.exam

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 章节训练一级实体
 */
class ChapterPracticeOne : AbstractExpandableItem<ChapterPracticeTwo?>, MultiItemEntity {
    var bean: ExamListBean.DataBean.ResultBean? = null

    constructor(bean: ExamListBean.DataBean.ResultBean) {
        this.bean = bean
    }

    constructor()

    override fun getLevel(): Int {
        return 0
    }

    override fun getItemType(): Int {
        return 0
    }
}
