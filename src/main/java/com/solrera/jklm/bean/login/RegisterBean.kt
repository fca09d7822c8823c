/*
 * Same shape as LoginBean's data but without phone and uid.
 */
package com.solrera.jklm.bean.login

import com.solrera.jklm.bean.BaseBean

class RegisterBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var avatars: String? = null
        /**
         * Unlike LoginBean, coin here is an Int that defaults to 0, so an absent value reads as 0
         * rather than null.
         */
        var coin = 0
        var direction: String? = null
        var profession: String? = null
        var region: String? = null
        var token: String? = null
        var username: String? = null
    }
}
