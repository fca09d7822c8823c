/*
 * Maps the replay answer of a live course: the course fields and purchase flag in data, an
 * optional handout and the replay sessions in list_info.
 */
package com.solrera.jklm.bean.live

import com.solrera.jklm.bean.BaseBean

/** Replay page of a live course: its sessions, handout and purchase state, read by ReLiveAc. */
class ReLive1Bean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var live_id: String? = null
        var title: String? = null
        var details: String? = null
        var banner: String? = null
        /** 1 when the user has bought the live course. */
        var is_have = 0
        /**
         * A single handout for the whole course, not one per session.
         */
        var handout: HandoutBean? = null
        var list_info: MutableList<ListInfoBean>? = null

        class HandoutBean {
            var id: String? = null
            var file_name: String? = null
            var url: String? = null
            var output: String? = null
        }

        class ListInfoBean {
            var id: String? = null
            var title: String? = null
            var image: String? = null
            var teacher_name: String? = null
            var direction_cn: String? = null
            var str: String? = null
            /**
             * status starts at 2, have at 0 and selected at false when nothing sets them.
             */
            var status = 2
            var have = 0
            var selected = false
        }
    }
}
