/*
 * Holds a lecturer's detail response: profile info with banners, an about text, and course groups
 * that each pair a KeyBean with course rows. toBanners turns the banners into a list of image URL
 * strings.
 */
package com.solrera.jklm.bean.course

import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.find.MainFind1Bean

/** 讲师详情信息 */
class TeacherDeBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {
        var info: InfoBean? = null
        var about: String? = null
        var course: List<CourseBean>? = null

        class InfoBean {
            var uid: String? = null
            var teacher_id: String? = null
            var teacher_name: String? = null
            var follow: String? = null
            var student_num: String? = null
            var course_num: String? = null
            var present: String? = null
            var fans_num: String? = null
            var status: String? = null
            var avatars: String? = null
            var banner: List<BannerBean>? = null

            fun toBanners(): MutableList<String> {
                val bs = ArrayList<String>()
                // Throws if banner is null because of the !!. An empty banner list gives an empty
                // result, and each null image_url becomes an empty string, so the result stays
                // index-aligned with banner.
                banner!!.forEach { bean -> bs.add(bean.image_url ?: "") }
                return bs
            }

            class BannerBean {
                var id: String? = null
                var page_type: String? = null
                var page_url: String? = null
                var title: String? = null
                var image_url: String? = null
                /**
                 * Reuses the QueryBean type from MainFind1Bean rather than defining its own.
                 */
                var query: MainFind1Bean.DataBean.QueryBean? = null
            }
        }

        class CourseBean {
            var key: KeyBean? = null
            var list: List<ListBean>? = null

            class KeyBean {
                var key: String? = null
                var value: String? = null
            }

            class ListBean {
                var id: String? = null
                var title: String? = null
                var cover: String? = null
                var price: String? = null
                /**
                 * A String here, unlike the Double current_price in CourseListBean's ListInfoBean.
                 */
                var current_price: String? = null
                var buy_num: String? = null
                var profession_id: String? = null
                var name: String? = null
                var teacher_name: String? = null
            }
        }
    }
}
