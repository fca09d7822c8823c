/*
 * Models one main-news payload: the nullable data holds a headline block, ad and banner lists,
 * categories, menu entries borrowed from MainFind1Bean and a paged news list. Every field is a
 * mutable property that defaults to null or zero, so an absent section reads as null and absent
 * paging reads as 0.
 */
package com.solrera.jklm.bean.news

import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.find.MainFind1Bean

class MainNewsBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {
        var toutiao: ToutiaoBean? = null

        var ad: List<AdBean>? = null
        var banner: List<BannerBean>? = null
        var category: List<CategoryBean>? = null
        var menu: List<MainFind1Bean.DataBean.MenuBean>? = null
        /**
         * Unlike toutiao, this list carries a page number but no perpage, so the page size cannot
         * be read from it.
         */
        var news_list: NewsListBean? = null

        class ToutiaoBean {
            var list_info: List<ListInfoBean>? = null
            var page: Int = 0
            var perpage: Int = 0

            class ListInfoBean {

                var addtime: String? = null
                var author: String? = null
                var c_cn: String? = null
                var c_id: String? = null
                var id: String? = null
                var img_type: String? = null
                var introductory: String? = null               //简介

                var pre_img: String? = null
                var pre_img1: String? = null
                var pre_img2: String? = null
                var source: String? = null
                var title: String? = null

            }
        }

        class NewsListBean {
            var list_info: List<ListInfoBeanX>? = null
            var page: Int = 0

            /**
             * Has the same fields as ToutiaoBean.ListInfoBean but is a separate class, so items of
             * the two types cannot be used in place of each other without copying.
             */
            class ListInfoBeanX {
                var addtime: String? = null
                var author: String? = null
                var c_cn: String? = null
                var c_id: String? = null
                var id: String? = null
                var img_type: String? = null
                var introductory: String? = null               //简介
                var pre_img: String? = null
                var pre_img1: String? = null
                var pre_img2: String? = null
                var source: String? = null
                var title: String? = null
            }
        }

        class CategoryBean {
            var id: String? = null
            var name: String? = null
            var pid: String? = null
        }

        class BannerBean {
            var id: String? = null
            var image_url: String? = null
            var page_type: String? = null
            var page_url: String? = null
            var title: String? = null
        }

        class AdBean {
            var id: String? = null
            var image_url: String? = null
            var page_type: String? = null
            /**
             * Typed as Any rather than String as in BannerBean, so readers must check the runtime
             * type before treating it as text.
             */
            var page_url: Any? = null
            var title: String? = null
        }
    }
}
