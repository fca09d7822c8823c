/*
 * Paged response for the exchange mall, where each item lists its name, photo, type, coin price,
 * stock number and status as strings.
 */
package com.solrera.jklm.bean.integral

import com.solrera.jklm.bean.BaseBean

/**
 * 兑换商城
 */
class MallBean:BaseBean() {


    var data: DataBean? = null

    class DataBean {

        var per_page: Int = 0
        var total: Int = 0
        var result: List<ResultBean>? = null

        class ResultBean {

            var id: String? = null
            var name: String? = null
            var rank: String? = null
            var photo: String? = null
            var type: String? = null
            /**
             * Coin cost is kept as a String, so parse it before doing arithmetic.
             */
            var coin: String? = null
            var num: String? = null
            var status: String? = null
        }
    }
}
