/*
 * Holds the user's courses, with data as a list directly rather than a wrapper object.
 */
package com.solrera.jklm.bean.me

import com.solrera.jklm.bean.BaseBean

/**
 * Describe:我的课程Bean
 */
class MyCourseBean : BaseBean() {

    var data: MutableList<DataBean>? = null

    class DataBean {
        var cover: String? = null
        var expiry_time: String? = null
        var id: String? = null
        /**
         * progress and validity default to 0, so unset values read as zero.
         */
        var progress: Int = 0
        var title: String? = null
        var validity: Long = 0
    }
}
