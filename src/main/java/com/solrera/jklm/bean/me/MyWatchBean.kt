/*
 * Maps the followed-teacher answer: each ListInfoBean gives one teacher's avatar, name and the
 * present and teacher_type_cn texts.
 */
package com.solrera.jklm.bean.me

import com.solrera.jklm.bean.BaseBean

/**
 * 我的关注：关注的老师列表
 */
class MyWatchBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var list_info: MutableList<ListInfoBean>? = null

        class ListInfoBean {
            var avatars: String? = null
            var teacher_name: String? = null
            var present: String? = null
            var teacher_type_cn: String? = null
        }
    }
}
