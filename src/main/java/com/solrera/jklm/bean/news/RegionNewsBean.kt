/*
 * Wraps one category's news list and reuses RecommNewsBean's NewsListBean for its page and items.
 */
package com.solrera.jklm.bean.news

import com.solrera.jklm.bean.BaseBean

/**
 * 新闻资讯 分类新闻列表
 */
class RegionNewsBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var news_list: RecommNewsBean.DataBean.NewsListBean? = null

    }
}
