/*
 * Carries a nullable DataBean of nine nullable strings, including token and uid. Nothing here
 * fills or checks them, so every reader must handle null.
 */
package com.solrera.jklm.bean.login

import com.solrera.jklm.bean.BaseBean

class LoginBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var avatars: String? = null
        var coin: String? = null
        var direction: String? = null
        var phone: String? = null
        var profession: String? = null
        var region: String? = null
        var token: String? = null
        var uid: String? = null
        var username: String? = null
    }
}
