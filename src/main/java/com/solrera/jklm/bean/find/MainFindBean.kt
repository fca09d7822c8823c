/*
 * Models a response payload as a mutable tree of plain beans with no behaviour of their own.
 * MainFindBean extends BaseBean and holds one DataBean. DataBean groups the banners, navigation
 * entries, notices, promoted goods, menu items and pushed items, each as a list or a nested
 * object. Every object field starts as null and every numeric field starts at 0, so readers must
 * handle any section being absent. QueryBean is shared by both mid-banner kinds and by the top
 * banner.
 */
package com.solrera.jklm.bean.find

import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.course.CourseMainBean

class MainFindBean : BaseBean() {

    /**
     * Null until assigned, so a reader must check it before reaching any section below.
     */
    var data: DataBean? = null

    class DataBean {

        var key: String? = null
        /**
         * A single object holding two separate lists, big and small, rather than one list of
         * banners.
         */
        var mid_banner: MidBannerBean? = null
        var navigate: List<NavigateBean>? = null
        var top_banner: List<TopBannerBean>? = null
        /**
         * The elements are CourseMainBean's NoticeBean, not the NoticeBean declared further down,
         * so editing the nested class here does not change this list's element type.
         */
        var notice: List<CourseMainBean.DataBean.NoticeBean>? = null
        var promotion_goods: List<PromotionGoodsBean>? = null
        var menu: List<MenuBean>? = null
        var push: List<PushBean>? = null

        class MidBannerBean {
            var big: List<BigBean>? = null
            var small: List<SmallBean>? = null

            class BigBean {

                var image_url: String? = null
                var page_type: String? = null
                var page_url: String? = null
                var id: String? = null
                var title: String? = null
                /**
                 * The setter is private, so code outside BigBean can read query but cannot assign
                 * it; SmallBean's query works the same way.
                 */
                var query: QueryBean? = null
                    private set

            }

            class SmallBean {

                var image_url: String? = null
                var page_type: String? = null
                var page_url: String? = null
                var id: String? = null
                var title: String? = null
                var query: QueryBean? = null
                    private set

            }

            /**
             * Nested inside MidBannerBean but also used as the type of TopBannerBean.query, so
             * changing its fields affects both banner kinds.
             */
            class QueryBean {

                var profession_id: String? = null
                var profession_name: String? = null
                var direction_id: String? = null
                var direction_name: String? = null

            }
        }

        class NavigateBean {

            var name: String? = null
            /**
             * An Int that defaults to 0, unlike the String keys elsewhere, so a missing value
             * cannot be told apart from a real 0.
             */
            var key: Int = 0
        }

        class TopBannerBean {

            var image_url: String? = null
            var page_type: String? = null
            var page_url: String? = null
            var id: String? = null
            var title: String? = null
            /**
             * Unlike the mid-banner classes, this query has a public setter and can be assigned
             * from outside.
             */
            var query: MidBannerBean.QueryBean? = null

        }

        class PromotionGoodsBean {

            var id: String? = null
            var privilege: Int = 0
            var title: String? = null
            var cover: String? = null
            var p_title: String? = null
            var teacher_name: String? = null
            /**
             * current_price is an Int, while price is a String, so comparing the two needs a
             * conversion first.
             */
            var current_price: Int = 0
            var price: String? = null
            var avatars: String? = null
            var org_name: String? = null
            var buy_num: String? = null
            var video_num: String? = null
            var profession_id: String? = null
            var profession_name: String? = null
            var direction_id: String? = null
            /**
             * A Long that defaults to 0; this field and direction_id are the only ones PushBean
             * lacks.
             */
            var expire: Long = 0
        }

        class MenuBean {

            var icon: String? = null
            var name: String? = null
            var type: String? = null
            var sort: String? = null
            var id: String? = null
            var update_time: String? = null
            var activate_icon: String? = null
            var menu_icon: String? = null
        }

        /**
         * A separate class from CourseMainBean.DataBean.NoticeBean, even though both are named
         * NoticeBean.
         */
        class NoticeBean {

            var title: String? = null
            var banner: String? = null
            var live_id: String? = null
            var image: String? = null
            var status: String? = null
            var start_time: String? = null
            var end_time: String? = null
            var price: String? = null
            var teacher_name: String? = null
            var org_name: String? = null
            var profession_name: String? = null
            var direction_name: String? = null
            var num: Int = 0
            var id: String? = null
            var end_time_cn: String? = null
            var start_time_cn: String? = null
            var reviw_num: String? = null
        }

        /**
         * Has the same fields as PromotionGoodsBean except for direction_id and expire.
         */
        class PushBean {

            var id: String? = null
            var privilege: Int = 0
            var title: String? = null
            var cover: String? = null
            var p_title: String? = null
            var teacher_name: String? = null
            var current_price: Int = 0
            var price: String? = null
            var avatars: String? = null
            var org_name: String? = null
            var buy_num: String? = null
            var video_num: String? = null
            var profession_id: String? = null
            var profession_name: String? = null
        }
    }
}
