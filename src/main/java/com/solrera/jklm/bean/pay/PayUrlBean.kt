/*
 * Holds nullable alipay and weixinpay text values under a nullable data object.
 */
package com.solrera.jklm.bean.pay

import com.solrera.jklm.bean.BaseBean

class PayUrlBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var alipay: String? = null
        var weixinpay: String? = null
    }
}
