/*
 * Groups search results into three nullable lists, teacher, goods and news, under one nullable
 * data object. Each list holds its own record type, and all their fields are nullable text that
 * defaults to null, so a missing list and a missing field both read as null.
 */
package com.solrera.jklm.bean.search

import com.solrera.jklm.bean.BaseBean

class SearchListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var teacher: List<TeacherBean>? = null
        var goods: List<GoodsBean>? = null
        var news: List<NewsBean>? = null

        class TeacherBean {
            var org_name: String? = null
            var uid: String? = null
            var teacher_name: String? = null
            var teacher_id: String? = null
            var avatars: String? = null
        }

        class GoodsBean {
            var org: String? = null
            var id: String? = null
            var teacher_name: String? = null
            var cover: String? = null
            var uid: String? = null
            var title: String? = null
            var price: String? = null
            var video_num: String? = null
            var profession_cn: String? = null
        }

        class NewsBean {
            var id: String? = null
            var title: String? = null
        }
    }
}
