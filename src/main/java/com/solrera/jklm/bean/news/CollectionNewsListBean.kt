/*
 * Holds a list of news entries that reuse RecommNewsBean's nested ListInfoBean item shape under
 * data.
 */
package com.solrera.jklm.bean.news

import com.solrera.jklm.bean.BaseBean

class CollectionNewsListBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {
        var list_info: List<RecommNewsBean.DataBean.NewsListBean.ListInfoBean>? = null
    }
}
