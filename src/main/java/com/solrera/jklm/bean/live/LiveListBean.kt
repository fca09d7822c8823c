/*
 * Holds a list of live entries: LiveListBean wraps an optional DataBean whose list_info carries
 * ListInfoBean items. Every field is a nullable String except subscribe and num, which are Ints
 * starting at zero.
 */
package com.solrera.jklm.bean.live

import com.solrera.jklm.bean.BaseBean

class LiveListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        /**
         * Both a null list and null elements are possible.
         */
        var list_info: MutableList<ListInfoBean?>? = null

        class ListInfoBean {
            var id: String? = null
            var banner: String? = null
            var live_id: String? = null
            var title: String? = null
            var image: String? = null
            var teacher_name: String? = null
            var status: String? = null
            var price: String? = null
            var direction_id: String? = null
            var direction_name: String? = null
            var profession_id: String? = null
            var profession_name: String? = null
            var subscribe = 0
            var num = 0
            var start_time_cn: String? = null
            var end_time_cn: String? = null
        }
    }
}
