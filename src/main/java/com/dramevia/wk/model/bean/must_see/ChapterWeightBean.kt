/*
 * Its entries have the same three nullable string fields as FAQBean's, in a class of their own.
 */
package com.dramevia.wk.model.bean.must_see

import com.solrera.jklm.bean.BaseBean

/**
 * A page of articles (chapter weights, exam outlines): each opens as url + article_id.
 */
class ChapterWeightBean : BaseBean() {
    var data: List<DataBean>? = null

    class DataBean {
        var article_id: String? = null
        var article_title: String? = null
        var url: String? = null
    }
}
