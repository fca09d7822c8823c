/*
 * Maps the study record answer into data.list_info, one ListInfoBean per record.
 */
package com.solrera.jklm.bean.me

import com.solrera.jklm.bean.BaseBean

/**
 * 学习记录列表：每条是一段课程视频的学习记录（day_time 秒，progress 秒）；has_* 与 selected 是列表自己的显示标记。
 */
class StudyListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var list_info: MutableList<ListInfoBean>? = null

        class ListInfoBean {
            var id: String? = null
            var goods_id: String? = null
            var vid: String? = null
            var name: String? = null
            var cover: String? = null
            var day_time: Long = 0
            var progress: Long = 0

            /**
             * The display flags start false for every parsed entry; only the list screen turns
             * them on.
             */
            var has_head = false
            var has_top = false
            var has_bottom = false
            var has_del = false
            var selected = false
        }
    }
}
