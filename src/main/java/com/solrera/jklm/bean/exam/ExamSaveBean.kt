/*
 * Holds the answer to saving an exam, whose only payload is data.id.
 */
package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

/**
 * Answer of saving an exam: the id of the user's exam record (user exam id).
 */
class ExamSaveBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {
        var id: String? = null
    }
}
