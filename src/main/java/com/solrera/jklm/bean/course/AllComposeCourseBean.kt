/*
 * Holds a course list response where each entry has pricing, teacher, organisation and profession
 * details. Every field, prices and counts included, is a nullable String.
 */
package com.solrera.jklm.bean.course

import com.solrera.jklm.bean.BaseBean

class AllComposeCourseBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var list_info: List<ListInfoBean>? = null

        class ListInfoBean {

            var avatars: String? = null
            /**
             * Numbers such as buy_num, video_num, price and current_price must be parsed before
             * any arithmetic on them.
             */
            var buy_num: String? = null
            var cover: String? = null
            var current_price: String? = null
            var id: String? = null
            var org_name: String? = null
            var price: String? = null
            var profession_id: String? = null
            var profession_name: String? = null
            var teacher_name: String? = null
            var title: String? = null
            var video_num: String? = null
        }
    }
}
