/*
 * A list of articles, each with an id, a title and a url as strings; the list and each field stay
 * null when absent.
 */
package com.dramevia.wk.model.bean

import com.solrera.jklm.bean.BaseBean

/**
 * Help and common-question articles (FAQActivity): each opens as url + article_id.
 */
class FAQBean : BaseBean() {
    var data: List<DataBean>? = null

    class DataBean {
        var article_id: String? = null
        var article_title: String? = null
        var url: String? = null
    }
}
