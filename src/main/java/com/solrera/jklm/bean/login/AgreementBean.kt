/*
 * Holds a nullable data object with three nullable strings; every field starts null until other
 * code sets it.
 */
package com.solrera.jklm.bean.login

import com.solrera.jklm.bean.BaseBean

class AgreementBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var agreement_url: String? = null
        var coin_rule: String? = null
        var url: String? = null
    }
}
