/*
 * Holds one live session: LiveIngBean wraps an optional DataBean with the session details and an
 * optional HandoutBean for an attached file. All fields are mutable; Strings start null and
 * counters start at zero.
 */
package com.solrera.jklm.bean.live

import com.solrera.jklm.bean.BaseBean

class LiveIngBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var app_name: String? = null
        var end_time: String? = null
        var id: String? = null
        var image: String? = null
        var end_time_cn: String? = null
        var file_id: String? = null
        var watch_num = 0
        var start_time: String? = null
        var url: String? = null
        var stream_name: String? = null
        var title: String? = null
        var live_id: String? = null
        var start_time_cn: String? = null
        /**
         * status and have are Strings here, unlike the Int fields with the same names in
         * LiveCatalogBean, so code that compares them across beans must convert first.
         */
        var status: String? = null
        var subscribe = 0
        var reviw_num: String? = null
        var handout: HandoutBean? = null
        var review_video_id: String? = null
        var have: String? = null
        var teacher_name: String? = null

        class HandoutBean {
            var id: String? = null
            var file_name: String? = null
            var file_size: String? = null
            var output: String? = null
            var url: String? = null
            var file_type: String? = null

        }
    }
}
