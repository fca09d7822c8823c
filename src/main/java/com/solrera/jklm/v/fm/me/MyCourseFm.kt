/*
 * Lists the user's courses with cover, remaining validity and progress, and opens the course
 * detail screen when a row is tapped. initView sets up the row binder and pull-to-refresh.
 * doBusiness loads the list and lets the last-watched panel load its own data against the same
 * list view. getData fetches the whole list with no page parameter and passes it to the list view
 * with a page size of 10, while failures go to setSmartError.
 */
package com.solrera.jklm.v.fm.me

import android.os.Bundle
import android.view.View

import app.common.ApiConfig
import app.common.AppHelper
import app.ui.base.BaseFragment

import com.solrera.jklm.R
import com.solrera.jklm.bean.me.MyCourseBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.rv.EmptyV

import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import lib.code.core.utils.TimeUtils

import kotlinx.android.synthetic.main.fm_my_course.view.*

import win.zwping.code.review.PImageView
import win.zwping.code.review.PProgressBar
import win.zwping.code.review.PTextView

class MyCourseFm : BaseFragment() {

    override fun bindLayout(): Int = R.layout.fm_my_course

    override fun initView(savedInstanceState: Bundle?) {
        view!!.prv?.setAdapterSup(MyCourseBean.DataBean()) { helper ->
            val holder = helper.viewHolder ?: return@setAdapterSup
            val item = helper.item ?: return@setAdapterSup
            // Each row's background comes from one shared resource held by AppHelper.
            holder.getView<View>(R.id.bizarre_ly).setBackgroundResource(AppHelper.instance.backgroundRes)
            val cover = holder.getView<PImageView>(R.id.cover_piv)
            cover?.displayImage(item.cover)
            // validity is multiplied by 1000 before formatting, so it is read as seconds, e.g.
            // 3600 becomes 3600000. Zero or a negative value shows the expired text instead.
            holder.setText(
                R.id.validity_ptv,
                if (item.validity <= 0L) "课程有效期：已过期" else "课程有效期还剩：" + TimeUtils.formatDuration(item.validity * 1000, 1)
            )
            holder.getView<PTextView>(R.id.progress_ptv)?.setFormat("${item.progress}%")
            holder.getView<PProgressBar>(R.id.progress_bar).progress = item.progress
            holder.setText(R.id.title_ptv, item.title)
            holder.itemView.setOnClickListener {
                // The tapped cover view is passed together with the id, cover and title.
                CourseDeAc.to(context, cover, item.id, item.cover, item.title)
            }
        }?.setEmptyView(EmptyV(context))
        view!!.refresh_layout?.setOnRefreshListener {
            getData()
        }
    }

    override fun doBusiness() {
        getData()
        // The last-watched panel receives the list view along with the context, so it must run
        // after the list is set up in initView.
        view!!.last_watch_ly?.getData(context!!, view!!.prv)
    }

    private fun getData(isRefresh: Boolean = true) {
        val http = Http.request(context, ApiConfig.urls.myCourse(), MyCourseBean())
        http.success(object : OnSuccessCallback<MyCourseBean> {
            override fun onSuccess(bean: MyCourseBean?) {
                view!!.prv?.setSucDataSmartFill(isRefresh, bean?.data, 10, view!!.refresh_layout)
            }
        })
        http.error(object : ErrorCallback<MyCourseBean> {
            override fun onError(bean: MyCourseBean?) {
                view!!.prv?.setSmartError(isRefresh, view!!.refresh_layout)
            }
        })
        http.executeSilently()
    }
}
