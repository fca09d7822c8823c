/*
 * Holds a newly created order's id, number, amount and status, each zero or null until set.
 */
package com.solrera.jklm.bean.order

import com.solrera.jklm.bean.BaseBean

class CreateOrderBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var order_id: Int = 0
        var order_num: String? = null
        var money: Int = 0
        var order_status: Int = 0
    }
}
