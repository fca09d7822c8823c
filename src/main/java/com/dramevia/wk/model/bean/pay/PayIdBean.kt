/*
 * The id sits at data.pay_id as a string; both levels are null when the answer lacks them.
 */
package com.dramevia.wk.model.bean.pay

import com.solrera.jklm.bean.BaseBean

/**
 * A top-up of the coin balance created for an amount: its pay id.
 */
class PayIdBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var pay_id: String? = null
    }
}
