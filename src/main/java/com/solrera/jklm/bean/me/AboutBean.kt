/*
 * Carries a nullable DataBean of six nullable strings for contact details; readers must handle
 * null on each.
 */
package com.solrera.jklm.bean.me

import com.solrera.jklm.bean.BaseBean

class AboutBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var email: String? = null
        var image: String? = null
        var name: String? = null
        var phone: String? = null
        var site: String? = null
        var url: String? = null
    }
}
