/*
 * Holds a course comment list response. list_info carries the individual comments, and total
 * carries an aggregate mark and count.
 */
package com.solrera.jklm.bean.course

import com.solrera.jklm.bean.BaseBean

class CourseCommentListBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        /**
         * is_have and is_judge are Int flags with a default of 0, so missing values read as 0.
         */
        var is_have: Int = 0
        var is_judge: Int = 0
        var list_info: List<ListInfoBean>? = null
        var total: TotalBean? = null

        class TotalBean {

            /**
             * mark is a String, but num is an Int.
             */
            var mark: String? = null
            var num: Int = 0
        }

        class ListInfoBean {

            /**
             * Every comment field is a nullable String, including ids, mark and both time fields.
             */
            var add_time: String? = null
            var add_time_cn: String? = null
            var avatars: String? = null
            var content: String? = null
            var gid: String? = null
            var id: String? = null
            var mark: String? = null
            var period: String? = null
            var uid: String? = null
            var username: String? = null
        }
    }
}
