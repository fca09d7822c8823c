/*
 * Holds one page of news comments, where page and perpage default to 0 and list_info stays null
 * when absent.
 */
package com.solrera.jklm.bean.news

import com.solrera.jklm.bean.BaseBean

class NewsCommentListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var page: Int = 0
        var perpage: Int = 0
        var list_info: List<ListInfoBean>? = null

        class ListInfoBean {
            var addtime: String? = null
            var avatars: String? = null
            var comment: String? = null
            var id: String? = null
            var news_id: String? = null
            var username: String? = null
            /**
             * admire is a String here, while NewsDeBean.DataBean.admire is an Int.
             */
            var admire: String? = null
        }
    }
}
