/*
 * Holds a paged exam list: a data object carries per_page, total and kind next to the result list,
 * and each result item may nest child items with a near-identical field set. Every field is
 * mutable and starts as null, zero or false, so a deserializer can fill only the fields that are
 * present.
 */
package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

class ExamListBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var per_page: Int = 0
        var total: Int = 0
        var kind: Int = 0
        var result: List<ResultBean>? = null

        class ResultBean {

            var direction_id: String? = null
            var profession_id: String? = null
            var id: String? = null
            var year: String? = null
            var num: String? = null
            var score: String? = null
            var all_time: String? = null
            var all_num: Int = 0
            var total_score: String? = null
            var use_num: String? = null
            /**
             * Unlike most numeric-looking fields here, if_buy, all_num, finished_num and right_num
             * are Int and default to 0 instead of null.
             */
            var if_buy: Int = 0
            var status: String? = null
            var title: String? = null
            var my_num: String? = null
            var finished_num: Int = 0
            var right_num: Int = 0
            var parent: String? = null
            var kind_id: String? = null
            var region_id: String? = null
            /**
             * Child entries repeat most of the parent's fields but have no my_num, child,
             * valid_time or last_score, and add the top and bottom flags.
             */
            var child: List<ChildBean>? = null
            var valid_time: String? = null
            var rank: String? = null
            var last_score: String? = null
            var price: String? = null

            class ChildBean {

                var direction_id: String? = null
                var profession_id: String? = null
                var id: String? = null
                var year: String? = null
                var num: String? = null
                var score: String? = null
                var all_time: String? = null
                var all_num: Int = 0
                var total_score: String? = null
                var use_num: String? = null
                // accessed through the explicit getter and the chaining setter below
                private var if_buy: Int = 0
                var status: String? = null
                var title: String? = null
                var finished_num: Int = 0
                var right_num: Int = 0
                var parent: String? = null
                var kind_id: String? = null
                var region_id: String? = null
                var rank: String? = null
                var price: String? = null
                /**
                 * top and bottom are nullable but start as false, so they read as false until
                 * something assigns them.
                 */
                var top: Boolean? = false
                var bottom: Boolean? = false

                fun getIf_buy(): Int {
                    return if_buy
                }

                /**
                 * Assigns the field and returns this same instance, so
                 * child.setIf_buy(1).getIf_buy() yields 1.
                 */
                fun setIf_buy(if_buy: Int): ChildBean {
                    this.if_buy = if_buy
                    return this
                }

            }
        }
    }
}
