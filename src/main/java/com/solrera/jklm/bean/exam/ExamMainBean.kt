/*
 * Wraps a data object holding exam counts and a rate, all as strings, plus an optional unfinished
 * entry with an id, exam id and title.
 */
package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

class ExamMainBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var today_exam_num: String? = null
        var exam_rate: String? = null
        var exam_num: String? = null
        var unfinish: UnfinishBean? = null

        class UnfinishBean {
            var id: String? = null
            var exam_id: String? = null
            var title: String? = null
        }
    }
}
