/*
 * Holds a response whose data is a nullable list of course items, typed by CourseListBean's nested
 * ListInfoBean so both beans share that item shape.
 */
package com.solrera.jklm.bean.find

import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.course.CourseListBean

class BoutiqueCourseBean : BaseBean() {

    /**
     * Null and empty differ here, so callers check for null before iterating.
     */
    var data: List<CourseListBean.DataBean.ListInfoBean>? = null

    class DataBean {

        var id: String? = null
        var cover: String? = null
        var title: String? = null
        var org_name: String? = null
        var video_num: String? = null
        var profession_id: String? = null
        var teacher_name: String? = null
        var profession_name: String? = null
        var price: String? = null
        var buy_num: String? = null
        var avatars: String? = null
    }
}
