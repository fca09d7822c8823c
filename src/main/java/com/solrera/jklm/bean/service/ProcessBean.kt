/*
 * Unlike the other answers here, data is a list; each DataBean pairs a title with its page url.
 */
package com.solrera.jklm.bean.service

import com.solrera.jklm.bean.BaseBean

/**
 * The exam process pages (process list endpoint): one H5 page per entry, in server order.
 */
class ProcessBean : BaseBean() {
    var data: List<DataBean>? = null

    class DataBean {
        var article_title: String = ""
        var url: String? = null
    }
}
