/*
 * Shows a paged, pull-to-refresh list of courses loaded over HTTP, filtered by values from the
 * fragment arguments. initView sets up how each row is drawn and hooks refresh and load-more to
 * getData, and doBusiness loads the first page. getData picks the endpoint and builds the request,
 * and the prv list handles paging, filling and error states. Tapping a row opens the course detail
 * screen for that course.
 */
package com.solrera.jklm.v.fm.course

import android.os.Bundle
import android.view.View
import common.frame.http.Http
import app.ui.base.BaseFragment
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CourseListBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.rv.EmptyV
import kotlinx.android.synthetic.main.fm_all_course.*
import app.common.ApiConfig
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView

class AllCourseFm : BaseFragment() {
    override fun bindLayout(): Int = R.layout.fm_all_course
    /**
     * Read once from the arguments, and its presence also picks the endpoint in getData.
     */
    private val tid: String? by lazy { arguments?.getString("tid") }

    private fun getData(isRefresh: Boolean = true) {
        val request = Http.request(
            context,
            if (tid == null) ApiConfig.Companion.courseList() else ApiConfig.Companion.courseListByTid(),
            CourseListBean()
        )
        request.addParam("sort", arguments?.getInt("type", 0))
        // The page size of 10 must match the 10 given to setSucDataSmartFill, so that both sides
        // agree on pages.
        request.addParam("page", prv?.getCurPage(isRefresh, 10))


        request.addParam("id", tid)
        request.addParam("profession_id", arguments?.getString("cid"))
        request.addParam("title", arguments?.getString("searchKey"))
        request.onSuccess {
            // The list stays null when the response has no data, and prv receives it as is.
            prv?.setSucDataSmartFill(isRefresh, it?.data?.list_info, 10, refresh_layout)
        }
        request.onError { prv?.setSmartError(isRefresh, refresh_layout) }
        request.execute()
    }

    override fun initView(bundle: Bundle?) {
        prv?.setAdapterSup(CourseListBean.DataBean.ListInfoBean()) { itemHolder ->
            itemHolder.holder().setText(R.id.title1_ptv, itemHolder.item()?.title)
                .setText(com.dramevia.wk.R.id.origin_coin_ptv, itemHolder.item()?.price)
                .setText(com.dramevia.wk.R.id.coin_ptv, itemHolder.item()?.current_price.toString())
            itemHolder.holder().getView<PTextView>(com.dramevia.wk.R.id.num_ptv)
                .setFormat(itemHolder.item()?.buy_num)
            itemHolder.holder().getView<PImageView>(com.dramevia.wk.R.id.cover_piv)
                .displayImage(itemHolder.item()?.cover)

            itemHolder.holder().itemView.setOnClickListener {
                CourseDeAc.to(
                    context!!, itemHolder.holder().getView<View>(com.dramevia.wk.R.id.cover_piv), itemHolder.item()?.id,
                    itemHolder.item()?.cover, itemHolder.item()?.title
                )
            }
        }?.setEmptyView(EmptyV(context))
        // Pull-to-refresh calls getData with its default of true, while load-more passes false.
        refresh_layout?.setOnRefreshListener { getData() }
        prv?.setOnLoadMoreListener { getData(false) }
    }

    override fun doBusiness() {
        getData()
    }

    override fun setIsLazy(): Boolean = false
}
