/*
 * Entries sit at data.result, with coin and price kept as strings as sent. isSelect is a nullable
 * Boolean, so it starts null, not false.
 */
package com.dramevia.wk.model.bean.pay

import com.solrera.jklm.bean.BaseBean

/**
 * The top-up price list: coins and their price; isSelect is set on the screen, not by the answer.
 */
class PayListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var result: List<ResultBean>? = null

        class ResultBean {
            var coin: String? = null
            var price: String? = null
            var isSelect: Boolean? = null
        }
    }
}
