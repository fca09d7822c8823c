/*
 * Holds the data of the recommended-news screen as nested, mutable holder classes under BaseBean.
 * The single DataBean groups a paged news list and a paged headline list, plus lists of ads,
 * banners, menu entries and categories. Every property starts as null or zero, so readers must
 * handle any missing part.
 */
package com.solrera.jklm.bean.news

import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.find.MainFind1Bean

/**
 * 推荐新闻样式
 */
class RecommNewsBean : BaseBean() {

    /**
     * Null until assigned. All the other data in this file is reached through it.
     */
    var data: DataBean? = null

    /**
     * Each section is nullable on its own, so one missing list does not hide the others.
     */
    class DataBean {

        var news_list: NewsListBean? = null
        var toutiao: ToutiaoBean? = null
        var ad: List<AdBean>? = null
        var banner: List<BannerBean>? = null
        var menu: List<MenuBean>? = null
        var category: List<CategoryBean>? = null

        /**
         * RegionNewsBean also uses this class, so changing its fields changes that class's data
         * too.
         */
        class NewsListBean {

            var page: Int = 0
            var list_info: List<ListInfoBean>? = null

            class ListInfoBean {

                var id: String? = null
                var title: String? = null
                var pre_img: String? = null
                var pre_img1: String? = null
                var pre_img2: String? = null
                var addtime: String? = null
                var author: String? = null
                var source: String? = null
                var img_type: String? = null
                var introductory: String? = null
                var c_id: String? = null
                var c_cn: String? = null
                var addtime_cn: String? = null
            }
        }

        /**
         * Unlike NewsListBean, the headline block also has perpage, and its items have no
         * addtime_cn.
         */
        class ToutiaoBean {

            var page: Int = 0
            var perpage: Int = 0
            var list_info: List<ListInfoBean>? = null

            class ListInfoBean {

                var id: String? = null
                var title: String? = null
                var pre_img: String? = null
                var pre_img1: String? = null
                var pre_img2: String? = null
                var addtime: String? = null
                var img_type: String? = null
                var introductory: String? = null
                var source: String? = null
                var c_id: String? = null
                var c_cn: String? = null
                var author: String? = null
            }
        }

        class AdBean {

            var id: String? = null
            /**
             * This is typed Any?, while BannerBean's page_url is a String, so callers must check
             * the runtime type before they use it.
             */
            var page_url: Any? = null
            var page_type: String? = null
            var title: String? = null
            var image_url: String? = null
        }

        class BannerBean {

            var id: String? = null
            var page_url: String? = null
            var page_type: String? = null
            var title: String? = null
            var image_url: String? = null
            /**
             * Borrows the query type from MainFind1Bean, which ties the banner data to the shape
             * of that class.
             */
            var query: MainFind1Bean.DataBean.QueryBean? = null

        }

        class MenuBean {

            var key: String? = null
            var type: String? = null
            var url: String? = null
            var image: String? = null
            var name: String? = null
        }

        class CategoryBean {

            var id: String? = null
            var name: String? = null
            var pid: String? = null
        }
    }

}
