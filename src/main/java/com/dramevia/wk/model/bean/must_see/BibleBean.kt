/*
 * Each book carries display fields (title, cover, summary and pageview, all strings) and the
 * book_url it opens; any of them may be null.
 */
package com.dramevia.wk.model.bean.must_see

import com.solrera.jklm.bean.BaseBean

/**
 * The study books of a direction: each opens its book_url.
 */
class BibleBean : BaseBean() {
    var data: List<DataBean>? = null

    class DataBean {
        var book_title: String? = null
        var book_url: String? = null
        var cover: String? = null
        var summary: String? = null
        var pageview: String? = null
    }
}
