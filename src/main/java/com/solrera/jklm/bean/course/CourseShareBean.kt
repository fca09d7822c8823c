/*
 * Holds a course's share data and converts it into an ExamShareBean.DataBean, using a default
 * share word when the introduction is empty.
 */
package com.solrera.jklm.bean.course

import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.exam.ExamShareBean
import common.utils.AppUtils
import lib.core.common.util.StringUtils

/** 课程分享信息 */
class CourseShareBean : BaseBean() {

    var data: DataBean? = null

    class DataBean {
        var image: String? = null
        var title: String? = null
        var introductory: String? = null
        var url: String? = null
    }

    /**
     * Throws if data is null because of the !! calls. It copies url, title and image unchanged and
     * takes share_word from introductory, or from AppUtils.getDefaultShareWord() when that is
     * empty.
     */
    fun apply(): ExamShareBean.DataBean {
        val s = ExamShareBean.DataBean()
        s.url = data!!.url
        s.share_word = if (StringUtils.isEmpty(data!!.introductory)) AppUtils.getDefaultShareWord() else data!!.introductory
        s.title = this.data!!.title
        s.image = this.data!!.image
        return s
    }

}
