/*
 * Holds the share text for a news item and converts it to the exam module's share shape.
 */
package com.solrera.jklm.bean.news

import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.exam.ExamShareBean

class NewsShareBean : BaseBean() {
    var data: DataBean? = null

    /**
     * Copies each field across and maps introductory to share_word; it throws NullPointerException
     * if data is null.
     */
    fun  covShare(): ExamShareBean.DataBean{
        var  dataBean= ExamShareBean.DataBean()
        dataBean.image = this.data!!.image
        dataBean.share_word = this.data!!.introductory
        dataBean.title = this.data!!.title
        dataBean.url = this.data!!.url
        return dataBean
    }

    class DataBean {
        var title: String? = null
        var introductory: String? = null
        var image: String? = null
        var url: String? = null
    }
}
