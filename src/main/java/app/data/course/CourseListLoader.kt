/*
 * Shared singleton holding the course list bean. initBean publishes a CourseListBean whose data
 * and more objects already exist, so chained reads such as value?.data?.more find objects before
 * any real list arrives.
 */
package app.data.course

import app.ui.viewmodel.BeanViewModel
import com.solrera.jklm.bean.course.CourseListBean
import lib.frame.code.callback.Callback

object CourseListLoader : BeanViewModel<CourseListBean>() {

    val instance: CourseListLoader get() = this

    fun getCourseList(): CourseListBean? = value

    fun loadCourseList(callback: Callback<CourseListBean?>) = callback(callback)

    override fun initBean() {
        val bean = CourseListBean()
        val data = CourseListBean.DataBean()
        data.more = CourseListBean.DataBean.MoreBean()
        bean.data = data
        setBean(bean)
    }
}
