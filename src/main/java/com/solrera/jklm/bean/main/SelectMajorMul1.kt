package com.solrera.jklm.bean.main

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Describe:右侧具体课程说明
 */
class SelectMajorMul1(
    var bean: MutableList<SelectMajorBean.DataBean.ProfessionBean.DirectionBean>?
) : MultiItemEntity {

    /**
     * 获取条目类型
     */
    override fun getItemType(): Int = 1

}
