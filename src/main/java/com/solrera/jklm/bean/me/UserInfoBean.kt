/*
 * Maps the user info answer; MeFm reads data.result and shows the login prompt when username is
 * null.
 */
package com.solrera.jklm.bean.me

import com.solrera.jklm.bean.BaseBean

/**
 * The signed-in user (user info endpoint): name, avatar and points.
 */
class UserInfoBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var result: ResultBean? = null

        class ResultBean {
            var username: String? = null
            var avatars: String? = null
            var coin: String? = null
        }
    }
}
