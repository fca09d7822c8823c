package app.data.course

import app.ui.viewmodel.BeanViewModel
import com.solrera.jklm.bean.course.CourseListBean

object CourseListLoader : BeanViewModel<CourseListBean>() {

    override fun initBean() {
        // Builds empty nested beans so data and more are non-null before the first load.
        val bean = CourseListBean()
        val data = CourseListBean.DataBean()
        data.setMore(CourseListBean.DataBean.MoreBean())
        bean.setData(data)
        setBean(bean)
    }
}
