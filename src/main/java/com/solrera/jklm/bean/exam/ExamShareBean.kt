/*
 * Holds share content: a title, a secondary title, an image, a url and share text, all as nullable
 * strings.
 */
package com.solrera.jklm.bean.exam

import com.solrera.jklm.bean.BaseBean

class ExamShareBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var title: String? = null
        var title_vol: String? = null
        var image: String? = null
        var url: String? = null
        var share_word: String? = null
    }
}
