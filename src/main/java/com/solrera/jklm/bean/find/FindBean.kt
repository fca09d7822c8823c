/*
 * Holds one nested response in which data groups several sections: a push section with a course
 * list, a mid banner split into big and small lists, and lists of top banners, menu entries and
 * notices. Each section has its own nested class. Every property is a nullable var starting at
 * null, so callers check data, then the section, then its items.
 */
package com.solrera.jklm.bean.find

import com.solrera.jklm.bean.BaseBean

class FindBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {

        var push: PushBean? = null
        var mid_banner: MidBannerBean? = null
        var top_banner: List<TopBannerBean>? = null
        var menu: List<MenuBean>? = null
        var notice: List<NoticeBean>? = null

        class PushBean {
            var list_info: List<ListInfoBean>? = null

            class ListInfoBean {

                var id: String? = null
                var cover: String? = null
                var title: String? = null
                /**
                 * Typed Any?, so it may hold a value of any type, and callers must check the
                 * runtime type before use, as with avatars below.
                 */
                var org_name: Any? = null
                var video_num: String? = null
                var profession_id: String? = null
                var teacher_name: String? = null
                var profession_name: String? = null
                var price: String? = null
                var buy_num: String? = null
                var avatars: Any? = null
            }
        }

        class MidBannerBean {
            /**
             * Big and small items have the same five fields but are separate classes, so a list of
             * one cannot be passed where a list of the other is expected.
             */
            var big: List<BigBean>? = null
            var small: List<SmallBean>? = null

            class BigBean {

                var id: String? = null
                var title: String? = null
                var image_url: String? = null
                /**
                 * In every banner class page_url is Any? while page_type is a String, so only
                 * page_type can be compared as text without a type check.
                 */
                var page_url: Any? = null
                var page_type: String? = null
            }

            class SmallBean {

                var id: String? = null
                var title: String? = null
                var image_url: String? = null
                var page_url: Any? = null
                var page_type: String? = null
            }
        }

        class TopBannerBean {

            var id: String? = null
            var title: String? = null
            var image_url: String? = null
            var page_url: Any? = null
            var page_type: String? = null
        }

        class MenuBean {

            var title: String? = null
            var ico: String? = null
            var key: String? = null
            var type: String? = null
            var url: String? = null
            var appid: String? = null
        }

        class NoticeBean {

            var id: String? = null
            var image: String? = null
            var title: String? = null
            /**
             * Price is kept as String, so any arithmetic must first parse it and handle null.
             */
            var price: String? = null
            var status: String? = null
            var live_id: String? = null
            var banner: String? = null
        }
    }
}
