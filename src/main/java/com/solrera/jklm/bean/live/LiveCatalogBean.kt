/*
 * Holds a live catalog as nested mutable holders: LiveCatalogBean wraps one optional DataBean,
 * which carries a have count and a list of ListInfoBean entries. Strings start null, and numbers
 * and flags start at zero or false.
 */
package com.solrera.jklm.bean.live

import com.solrera.jklm.bean.BaseBean

class LiveCatalogBean : BaseBean(){
    var data: DataBean? = null

    class DataBean {
        var have = 0
        /**
         * The list and each of its elements are nullable, so callers must null-check at both
         * levels before reading an entry.
         */
        var list_info: MutableList<ListInfoBean?>? = null

        class ListInfoBean {
            var app_name: String? = null
            var banner: String? = null
            var day: String? = null
            var end_time: String? = null
            var file_id: String? = null
            var has_bottom = false
            var has_top = false
            var have = 0
            var id: String? = null
            var image: String? = null
            var live_id: String? = null
            var month: String? = null
            var review_video_id: String? = null
            var reviw_num: String? = null
            /**
             * start_time is a Long here, while end_time stays a String.
             */
            var start_time: Long = 0
            var status = 0
            var status_cn: String? = null
            var str: String? = null
            var stream_name: String? = null
            var subject_name: String? = null
            var teacher_name: String? = null
            var title: String? = null
            var url: String? = null

        }
    }
}
