/*
 * Holds a response whose data is one DataBean with a page size and a list of ResultBean records.
 * Every property is a nullable var starting at null, so callers check data, then result, then each
 * field before use.
 */
package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

class WrongTopicBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var per_page: String? = null
        /**
         * A null list and an empty list are different states, so check for null before iterating.
         */
        var result: List<ResultBean>? = null

        class ResultBean {

            var all_time: String? = null
            var id: String? = null
            var create_time: String? = null
            var profession_id: String? = null
            var direction_id: String? = null
            var exam_id: String? = null
            var kind_id: String? = null
            var uid: String? = null
            var type: String? = null
            var title: String? = null
            /**
             * Scores and counts are kept as String, so any arithmetic must first parse them and
             * handle null or non-numeric text.
             */
            var score: String? = null
            var total_score: String? = null
            var use_num: String? = null
            var finished: String? = null
            var num: String? = null
            var answer: String? = null
            var half_ids: String? = null
            var right_ids: String? = null
            var null_ids: String? = null
            var wrong_ids: String? = null
            var quet_score: String? = null
            var year: String? = null
            var wrong_num: String? = null
        }
    }
}
