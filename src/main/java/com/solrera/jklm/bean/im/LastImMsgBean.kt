/*
 * Response holding a count and a list of the latest chat messages, each with sender, image, type
 * and time.
 */
package com.solrera.jklm.bean.im

import com.solrera.jklm.bean.BaseBean

class LastImMsgBean: BaseBean() {


    var data: DataBean? = null

    class DataBean {

        var num: Int = 0
        /**
         * Null until set, so callers must check it.
         */
        var list_info: List<ListInfoBean>? = null

        class ListInfoBean {

            var image: String? = null
            var type: String? = null
            var uid: String? = null
            var message: String? = null
            var username: String? = null
            var time: String? = null
        }
    }
}
