/*
 * Holds the user's live sessions, with data as a list directly rather than a wrapper object.
 */
package com.solrera.jklm.bean.me

import com.solrera.jklm.bean.BaseBean

/**
 * Describe:我的直播Bean
 */
class MyLiveBean : BaseBean() {

    var data: MutableList<DataBean>? = null

    class DataBean {
        var banner: String? = null
        var buy_num: String? = null
        var d_name: String? = null
        var expiry_time: String? = null
        var id: String? = null
        var p_name: String? = null
        var title: String? = null
        /**
         * validity is a Long that defaults to 0, unlike the string expiry_time beside it.
         */
        var validity: Long = 0
    }
}
