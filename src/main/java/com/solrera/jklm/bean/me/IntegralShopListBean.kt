/*
 * Holds one page of points-shop items: per_page and total counts, which default to 0, and a
 * nullable mutable list of ResultBean.
 */
package com.solrera.jklm.bean.me

import com.solrera.jklm.bean.BaseBean

/**
 * Describe:积分商城Bean
 */
class IntegralShopListBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var per_page: Int = 0
        var total: Int = 0
        var result: MutableList<ResultBean>? = null

        class ResultBean {
            /**
             * The cost, stock and rank fields are all nullable strings, so they need converting
             * before comparing or summing.
             */
            var coin: String? = null
            var id: String? = null
            var name: String? = null
            var num: String? = null
            var photo: String? = null
            var rank: String? = null
            var status: String? = null
            var type: String? = null
        }
    }
}
