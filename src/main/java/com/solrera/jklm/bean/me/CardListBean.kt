/*
 * Holds one page of coupon-use records: the paging counts plus a nullable mutable list of
 * ResultBean rows, all plain fields.
 */
package com.solrera.jklm.bean.me

import com.solrera.jklm.bean.BaseBean

/**
 * Describe:优惠券使用记录Bean
 */
class CardListBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {
        /**
         * per_page and total default to 0, so an unset page reads as empty rather than null.
         */
        var per_page: Int = 0
        var total: Int = 0
        var result: MutableList<ResultBean>? = null

        class ResultBean {
            var id: String? = null
            /**
             * Typed Any?, so readers must check its runtime type before use.
             */
            var order_id: Any? = null
            var uid: String? = null
            var info_id: String? = null
            var type: String? = null
            var title: String? = null
            var created_time: String? = null
            var status: String? = null
            var get_type_cn: String? = null
            var use_day: String? = null
            var valid_start: String? = null
            var valid_end: String? = null
            var use_status: String? = null
            /**
             * The money amounts are strings and need converting before any arithmetic.
             */
            var need_money: String? = null
            var cut_money: String? = null
        }
    }
}
