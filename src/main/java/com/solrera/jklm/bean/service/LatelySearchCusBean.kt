/*
 * Holds a list of search entries. Each entry takes its keyword from the constructor and reads the
 * saved login phone and the current time only once, when the entry is built.
 */
package com.solrera.jklm.bean.service

import lib.code.core.utils.TimeUtils
import core.lib.app.Prefs as SPUtils

class LatelySearchCusBean {
    class CusData (
            var keyword: String?
    ) {
        var phone: String? = SPUtils.getString("jdoe_login_phone")
        var time: String? = TimeUtils.getCurrentTime()
        var visibled = true
    }

    var data: List<CusData>? = null
}
