/*
 * Maps the live course detail answer: the course fields in data plus the sessions of the course in
 * data.live_list.
 */
package com.solrera.jklm.bean.live

import com.solrera.jklm.bean.BaseBean

/** Live course detail, read by LiveDeAc, LiveDeFm and LiveCatalogFm. */
class LiveDe1Bean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var banner: String? = null
        var price: String? = null
        var buy_num: String? = null
        /** 1 when the user has bought the live course. */
        var is_have = 0
        var details: String? = null
        var avatars: String? = null
        var teacher_name: String? = null
        var total: String? = null
        var direction_cn: String? = null
        /**
         * One LiveListBean per session of the course; it stays null unless the answer fills it.
         */
        var live_list: MutableList<LiveListBean>? = null

        class LiveListBean {
            var id: String? = null
            var banner: String? = null
            var title: String? = null
            var teacher_name: String? = null
            var subject: String? = null
            var reviw_num: String? = null
            /**
             * status starts at 1 and select at false when nothing sets them.
             */
            var status = 1
            var select = false
        }
    }
}
