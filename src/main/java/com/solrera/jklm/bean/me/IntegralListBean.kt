/*
 * Holds one page of point records: per_page and total counts plus a nullable mutable list of
 * ResultBean rows.
 */
package com.solrera.jklm.bean.me

import com.solrera.jklm.bean.BaseBean

/**
 * Describe:积分规则Bean
 */
class IntegralListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {

        var per_page: Int = 0
        var total: Int = 0
        var result: MutableList<ResultBean>? = null

        class ResultBean {
            /**
             * Typed Any?, so its runtime type must be checked before use.
             */
            var card_id: Any? = null
            var created_time: String? = null
            /**
             * num and remain are strings, so they need converting before any arithmetic.
             */
            var num: String? = null
            var remain: String? = null
            var title: String? = null
            var type: String? = null
        }
    }
}
