/*
 * Holds one pay page per channel, WeChat and Alipay; either is null when the answer omits it.
 */
package com.dramevia.wk.model.bean.pay

import com.solrera.jklm.bean.BaseBean

/**
 * The pay pages of a top-up, one per channel.
 */
class PayBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var weixinpay_url: String? = null
        var alipay_url: String? = null
    }
}
