/*
 * Holds one live series with its handout and its list of entries. ReLiveBean wraps an optional
 * DataBean that carries a have count, descriptive text, an optional HandoutBean and a list of
 * ListInfoBean entries. Strings start null and counters start at zero.
 */
package com.solrera.jklm.bean.live

import com.solrera.jklm.bean.BaseBean

class ReLiveBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var have = 0
        var title: String? = null
        var details: String? = null
        var banner: String? = null
        var live_id: String? = null
        var handout: HandoutBean? = null
        var list_info: MutableList<ListInfoBean?>? = null

        class HandoutBean {
            var id: String? = null
            var file_name: String? = null
            var file_size: String? = null
            /**
             * addtime is a String here, while the HandoutBean in LivePlayBean types it as Any?.
             */
            var addtime: String? = null
            var url: String? = null
            var output: String? = null
            var src: String? = null
            var file_type: String? = null
        }

        class ListInfoBean {
            var id: String? = null
            var live_id: String? = null
            var title: String? = null
            var teacher_name: String? = null
            var direction_cn: String? = null
            var image: String? = null
            var start_time: String? = null
            var end_time: String? = null
            /**
             * status starts at 1 here rather than 0, so an entry whose status is never set reads
             * as 1.
             */
            var status = 1
            var status_cn: String? = null
            var app_name: String? = null
            var url: String? = null
            var stream_name: String? = null
            var file_id: String? = null
            var review_video_id: String? = null
            var reviw_num: String? = null
            var month: String? = null
            var day: String? = null
            var have = 0
            /**
             * selected is a plain mutable flag that starts false; none of these beans set it
             * themselves.
             */
            var selected = false
        }
    }
}
