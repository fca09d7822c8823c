/*
 * Holds a ranking response: one entry under my and a list of entries under result, each with a
 * username, avatar and weekly figures as strings.
 */
package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

class ExamRankingBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var my: MyBean? = null
        var result: List<ResultBean>? = null

        class MyBean {

            var username: String? = null
            var avatars: String? = null
            var week_exam_num: String? = null
            var week_now: String? = null
            /**
             * Only the my entry has week_level; result entries have the other fields but not this
             * one.
             */
            var week_level: String? = null
        }

        class ResultBean {

            var username: String? = null
            var avatars: String? = null
            var week_exam_num: String? = null
            var week_now: String? = null
        }
    }
}
