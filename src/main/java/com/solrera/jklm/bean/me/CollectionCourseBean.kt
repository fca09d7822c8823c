/*
 * Holds favourite courses as a nullable mutable list of ListInfoBean, each with nullable strings
 * and two boolean flags.
 */
package com.solrera.jklm.bean.me

import com.solrera.jklm.bean.BaseBean

/**
 * Describe:收藏课程Bean
 */
class CollectionCourseBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var list_info: MutableList<ListInfoBean>? = null

        class ListInfoBean {
            var title: String? = null
            var id: String? = null
            var price: String? = null
            var cover: String? = null
            var validity: String? = null

            /**
             * del and selected default to false and are plain mutable flags, unlike the nullable
             * string fields.
             */
            var del = false

            var selected = false
        }
    }
}
