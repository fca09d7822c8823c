/*
 * Holds a grouped live listing. Unlike the other beans here, data is itself a list of DataBean
 * groups, and each group carries its own list of ListBean entries. All fields are nullable and
 * start null.
 */
package com.solrera.jklm.bean.live

import com.solrera.jklm.bean.BaseBean

class ReAllLiveBean : BaseBean() {
    var data: MutableList<DataBean?>? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var banner: String? = null
        var live_id: String? = null
        var buy_num: String? = null
        var name: String? = null
        var list: MutableList<ListBean?>? = null

        class ListBean {
            var live_id: String? = null
            var id: String? = null
            var title: String? = null
            var teacher_name: String? = null
            var image: String? = null
            var buy_num: String? = null
            var reviw_num: String? = null
            var direction_id: String? = null
            var name: String? = null
        }

    }
}
