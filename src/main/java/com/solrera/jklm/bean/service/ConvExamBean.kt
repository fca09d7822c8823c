/*
 * Holds under data a validity number, which is 0 until set, and a nullable list of id and name
 * pairs.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

class ConvExamBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var validity = 0
        var list_info: List<ListInfoBean>? = null

        class ListInfoBean {
            var id: String? = null
            var name: String? = null
        }
    }
}
