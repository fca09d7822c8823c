/*
 * Holds two nullable text values, weixin and content, under a nullable data object.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

class AdvisoryBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var weixin: String? = null
        var content: String? = null
    }
}
