/*
 * Loads pages of combined courses over HTTP into the list held by prv and shows them as tappable
 * rows. initView sets up the row binding, the empty view, pull-to-refresh and load-more, and
 * doBusiness fetches the first page. Both the first load and pull-to-refresh call getData with
 * refresh true, while load-more passes false.
 */
package com.solrera.jklm.v.ac.course

import android.os.Bundle
import app.common.ApiConfig
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.course.AllComposeCourseBean
import com.solrera.jklm.v.rv.EmptyV
import kotlinx.android.synthetic.main.ac_group_course.*
import common.frame.http.Http
import lib.core.common.view.adapter.ItemConverter
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView

/**
 * 组合课程
 */
class GroupCourseAc : BaseAc() {
    override fun bindLayout(): Int {
        return R.layout.ac_group_course
    }

    /**
     * The refresh flag is handed unchanged to every prv call, so the page number, the filling of
     * results and the error state all follow the same kind of load. The value 10 is given both
     * when asking for the page and when filling the returned list_info.
     */
    private fun getData(refresh: Boolean = true) {
        Http.request(this, ApiConfig.getComposeCourseUrl(), AllComposeCourseBean()).apply {
            put("page", prv?.getCurPage(refresh, 10))
            onSuccess { bean ->
                prv?.setSucDataSmartFill(
                    refresh,
                    bean?.data?.list_info,
                    10,
                    refresh_layout
                )
            }
            onError { prv?.setSmartError(refresh, refresh_layout) }
            execute()
        }
    }

    override fun doBusiness() {
        getData()
    }

    override fun initView(bundle: Bundle?) {
        getImBar().fitsSystemWindows(true)?.init()
        prv?.setAdapterSup(AllComposeCourseBean.DataBean.ListInfoBean(), ItemConverter {
            it.run {
                holder
                    .setText(R.id.title1_ptv, item?.title)
                    .setText(R.id.coin_ptv, "${item?.current_price}")
                    .setText(R.id.origin_coin_ptv, item?.price)
                holder.getView<PTextView>(R.id.num_ptv).setFormat(item?.buy_num)
                holder.getView<PImageView>(R.id.cover_piv).displayImage(item?.cover)
                // Each bind sets a new listener on the row, which replaces the one left from the
                // row's previous item. A tap opens CourseDeAc with this row's cover view and the
                // item's id, cover and title.
                holder.itemView.setOnClickListener {
                    CourseDeAc.to(
                        this@GroupCourseAc,
                        holder.getView(R.id.cover_piv),
                        item?.id,
                        item?.cover,
                        item?.title
                    )
                }
            }
        })?.setEmptyView(EmptyV(this))
        refresh_layout?.setOnRefreshListener {
            getData()
        }
        prv?.setOnLoadMoreListener { getData(false) }
    }
}
