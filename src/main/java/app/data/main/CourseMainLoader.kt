/*
 * Singleton holding the course main bean, used to read and set its ad on/off flag.
 */
package app.data.main

import app.ui.viewmodel.BeanViewModel
import com.solrera.jklm.bean.course.CourseMainBean
import lib.frame.code.callback.Callback

object CourseMainLoader : BeanViewModel<CourseMainBean>() {

    fun isAdEnabled(): Boolean {
        // A null value, data, ad or status reads as disabled.
        return value?.data?.ad?.status ?: false
    }

    fun loadAdStatus(flag: Boolean) {
        callback(object : Callback<CourseMainBean> {
            override fun callback(t: CourseMainBean?) {
                t?.run {
                    // Replaces data with a fresh DataBean holding only the ad status, so other
                    // fields of the old data are not carried over. A null t changes nothing.
                    data = CourseMainBean.DataBean().apply {
                        this.ad = CourseMainBean.DataBean.AdBean().apply {
                            this.status = flag
                        }
                    }
                }
            }
        })
    }
}
