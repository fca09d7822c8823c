/*
 * Wraps one child entry of an exam result as a second-level row. Item type 1 sets it apart from
 * ChapterPracticeOne's type 0.
 */
package com.solrera.jklm.bean.exam

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 章节训练测试二级菜单
 */
class ChapterPracticeTwo : MultiItemEntity {
    var bean: ExamListBean.DataBean.ResultBean.ChildBean? = null

    constructor(bean: ExamListBean.DataBean.ResultBean.ChildBean) {
        this.bean = bean
    }

    constructor()

    override fun getItemType(): Int {
        return 1
    }
}
