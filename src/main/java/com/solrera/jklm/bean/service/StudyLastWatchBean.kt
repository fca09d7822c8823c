/*
 * Holds one last-watched record under data.list_info. The record has user, goods, course,
 * resource, file and video ids, a name and title, sort and free values, and day, total and last
 * times, play count and progress.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

class StudyLastWatchBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var list_info: ListInfoBean? = null

        class ListInfoBean {

            var id: String? = null
            var uid: String? = null
            var free: String? = null
            var goods_id: String? = null
            var course_id: String? = null
            var resource_id: String? = null
            var file_id: String? = null
            var video_id: String? = null
            var sort: String? = null
            var name: String? = null
            var vid: String? = null
            var title: String? = null
            var day: String? = null
            var total_time: String? = null
            var last_time: String? = null
            var play_num: String? = null
            var day_time: String? = null
            /**
             * Like every field in this record, it is a String, so any arithmetic must parse it
             * first.
             */
            var progress: String? = null
        }
    }
}
