/*
 * Holds version-check fields under a nullable data object. All are nullable text except del_time,
 * which is typed Any?, so callers must parse or compare the versions and force_update themselves.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

class CheckUpdateBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var app_type: String? = null
        var new_version: String? = null
        var min_support_version: String? = null
        var update_description: String? = null
        var download_link: String? = null
        var force_update: String? = null
        var index: String? = null
        var status: String? = null
        var add_time: String? = null
        var edit_time: String? = null
        var del_time: Any? = null
    }
}
