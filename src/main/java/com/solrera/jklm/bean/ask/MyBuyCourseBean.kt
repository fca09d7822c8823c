/*
 * Holds a list of purchased courses and can flatten their titles into plain strings.
 */
package com.solrera.jklm.bean.ask

import com.solrera.jklm.bean.BaseBean

class MyBuyCourseBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var list_info: List<ListInfoBean>? = null

        /**
         * Maps each entry to its title, using "" for a null title so positions match list_info.
         * list_info must be non-null first, because the !! throws otherwise.
         */
        fun toList(): List<String> {
            return ArrayList<String>().apply {
                list_info!!.forEach { add(it.title ?: "") }
            }
        }

        class ListInfoBean {
            var goods_id: String? = null
            var title: String? = null
        }
    }
}
