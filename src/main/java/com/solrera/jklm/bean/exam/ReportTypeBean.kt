/*
 * Carries a nullable list of report type strings.
 */
package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

class ReportTypeBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {
        var type: List<String>? = null
    }
}
