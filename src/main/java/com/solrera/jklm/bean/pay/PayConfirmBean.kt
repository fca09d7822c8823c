/*
 * Wraps one nullable order_status text value in a nullable data object.
 */
package com.solrera.jklm.bean.pay

import com.solrera.jklm.bean.BaseBean

class PayConfirmBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var order_status: String? = null
    }
}
