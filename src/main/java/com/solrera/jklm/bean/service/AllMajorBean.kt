/*
 * Here data is a nullable list of records, not a single object. Each record has text fields and a
 * nullable direction list of nested records, which makes a two-level tree. Every value is nullable
 * text, including ones that look numeric, such as price and sort.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

class AllMajorBean : BaseBean() {

    var data: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var name: String? = null
        var sort: String? = null
        var icon: String? = null
        var update_time: String? = null
        var activate_icon: String? = null
        var menu_icon: String? = null
        var type: String? = null
        var direction: List<DirectionBean>? = null

        class DirectionBean {
            var id: String? = null
            var name: String? = null
            var full_name: String? = null
            var icon: String? = null
            var price: String? = null
            var profession_id: String? = null
            var student_price: String? = null
            var student_expires: String? = null
            var validity: String? = null
            var type: String? = null
            var sort: String? = null
            var activate_icon: String? = null
        }
    }
}
