/*
 * Holds a nullable list of strings under a nullable data object.
 */
package com.solrera.jklm.bean.search

import com.solrera.jklm.bean.BaseBean

class SearchHotListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var list_info: List<String>? = null
    }
}
