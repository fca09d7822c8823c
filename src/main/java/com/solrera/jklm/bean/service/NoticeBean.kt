/*
 * Holds a page of notices under data: a per_page count and a result list, where each notice has
 * its received fields plus two flags.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

class NoticeBean : BaseBean(){
    var data: DataBean? = null

    class DataBean {

        var per_page = 0
        var result: List<ResultBean>? = null

        class ResultBean {
            //是否选中
            var is_selected: Boolean = false
            var id: String? = null
            var uid: String? = null
            var type: String? = null
            var content: String? = null
            var created_time: String? = null
            var read: String? = null
            var direct: String? = null
            var is_del :Boolean = false
        }
    }
}
