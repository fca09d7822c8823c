/*
 * Models a news detail payload: the article, its HTML string, like and collect counters, a first
 * page of comments and a list of related articles, with each section nullable.
 */
package com.solrera.jklm.bean.news

import com.solrera.jklm.bean.BaseBean

class NewsDeBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        /**
         * These Int counters default to 0 when unset, unlike the String admire fields in the
         * nested item classes.
         */
        var admire: Int = 0
        var collect: Int = 0
        var comments: CommentsBean? = null
        var detail: DetailBean? = null
        var detail_h5: String? = null
        var relate: RelateBean? = null

        class CommentsBean {
            var page: Int = 0
            var perpage: Int = 0
            var list_info: List<ListInfoBean>? = null

            /**
             * Matches NewsCommentListBean.DataBean.ListInfoBean field for field but is a separate
             * class, so comments from the two sources must be copied to share one list.
             */
            class ListInfoBean {
                var addtime: String? = null
                var avatars: String? = null
                var comment: String? = null
                var id: String? = null
                var news_id: String? = null
                var username: String? = null
                var admire: String? = null
            }
        }

        class DetailBean {
            var addtime: String? = null
            var admire: String? = null
            var author: String? = null
            var click: String? = null
            var content: String? = null
            var id: String? = null
            var introductory: String? = null
            var pre_img: String? = null
            var source: String? = null
            var title: String? = null
            var type: String? = null
        }

        class RelateBean {
            var list_info: List<ListInfoBean>? =null

            /**
             * Related entries add click and type over the feed items but lack img_type, pre_img1
             * and pre_img2.
             */
            class ListInfoBean {
                var addtime: String? = null
                var admire: String? = null
                var author: String? = null
                var c_cn: String? = null
                var c_id: String? = null
                var click: String? = null
                var id: String? = null
                var introductory: String? = null
                var pre_img: String? = null
                var source: String? = null
                var title: String? = null
                var type: String? = null
            }
        }
    }
}
