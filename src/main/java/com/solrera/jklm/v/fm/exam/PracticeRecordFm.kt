/*
 * Shows a paged list of exam records fetched from the completed-exam list endpoint, filtered by
 * the type, direction and profession values set on the fragment. The caller sets these through
 * setType before the first load. The type then picks the request's finish parameter, each item's
 * text and button colour, and which activity a tap opens. An automatic refresh from doBusiness, a
 * pull-to-refresh or a load-more from the list calls getData. getData sets each item's top and
 * bottom flags, and the item binder uses them to toggle the time header and divider views.
 */
package com.solrera.jklm.v.fm.exam

import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.common.ApiConfig
import app.common.AppHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solrera.jklm.R
import com.solrera.jklm.bean.exam.ComplateExamListBean
import com.solrera.jklm.bean.exam.ComplateExamListBean.DataBean.ResultBean
import com.solrera.jklm.v.ac.exam.ExamAc
import com.solrera.jklm.v.ac.exam.ExamResultAc
import com.solrera.jklm.v.rv.EmptyV
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import app.ui.base.BaseFragment
import lib.core.common.view.adapter.ItemConverter
import lib.core.common.util.DensityUtils
import lib.core.common.util.StringUtils
import win.zwping.code.review.PCardView
import win.zwping.code.review.PRecyclerView

class PracticeRecordFm : BaseFragment() {
    var major: String? = null
    var dir: String? = null
    var type = 0
    /**
     * Returns this so the call can be chained onto construction; getData and the item binder both
     * read these fields, so they must be set before the first load runs.
     */
    fun setType(type: Int, major: String?, dir: String?): PracticeRecordFm {
        this.major = major
        this.dir = dir
        this.type = type
        return this
    }

    override fun bindLayout(): Int {
        return R.layout.fm_practice_recored
    }

    override fun initView(savedInstanceState: Bundle?) {
        (requireView().findViewById<View>(R.id.prv) as PRecyclerView?)?.setAdapterSup(ResultBean(), ItemConverter { itemHolder ->
            val holder =
                itemHolder.holder
            holder.getView<View>(R.id.bizarre_ly).setBackgroundResource(AppHelper.instance
                    .backgroundRes)
            // The top and bottom flags read here are set in getData before the items reach the
            // adapter, so every bound item already carries them.
            holder.setGone(R.id.time_ly, itemHolder.item?.top!!)
                .setGone(R.id.top_line_v, !itemHolder.item?.top!!)
                .setGone(R.id.bottom_line_v, !itemHolder.item?.bottom!!)
                .setText(com.dramevia.wk.R.id.time_ptv, itemHolder.item?.create_time)
                .setText(
                    com.dramevia.wk.R.id.title_ptv,
                    itemHolder.item?.title
                )
                .setText(
                    com.dramevia.wk.R.id.num_ptv,
                    if (type == 0) (itemHolder.item?.num
                            .toString() + "道题  完成" + DensityUtils.formatNumber(itemHolder.item?.finished_rate
                        .toString()) + '%') else (itemHolder.item?.num.toString() + "道题  " + itemHolder.item?.score + '分')
                )
                .setText(com.dramevia.wk.R.id.continue_ptv, if (type == 0) "继续做题" else "答题结果")
            // The card's colour and click target both depend on type: type 1 opens the result
            // screen, and any other type opens the exam screen with the record's exam_id and id.
            val mcv =
                holder.getView<PCardView>(com.dramevia.wk.R.id.continue_ly)
            mcv?.setCardBackgroundColor(Color.parseColor(if (type == 0) "#007AFF" else "#FF632A"))
            mcv?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (type == 1) ExamResultAc.to(itemHolder.item?.exam_id == "200",
                        itemHolder.item?.id, itemHolder.item?.exam_id) else ExamAc.to(itemHolder.item?.exam_id,
                        itemHolder.item?.id, type == 1)
                }
            })
        })?.setEmptyView(
            EmptyV(requireContext()))
        (requireView().findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout?)?.setOnRefreshListener(
            object : OnRefreshListener {
                // A refresh calls getData with its default isRefresh of true, so the first page
                // replaces the list.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    getData()
                }
            })
        (requireView().findViewById<View>(R.id.prv) as PRecyclerView?)?.setOnLoadMoreListener {
            // Load-more passes false, so the new page is appended and compared with the items
            // already shown.
            getData(false)
        }
    }

    override fun setIsLazy(): Boolean {
        return false
    }

    /**
     * autoRefresh waits 200 ms before starting a refresh, which fires onRefresh and loads the
     * first page.
     */
    override fun doBusiness() {
        (requireView().findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout?)?.autoRefresh(200)
    }

    /**
     * 练习记录
     */
    private fun getData(isRefresh: Boolean = true) {
        val request = Http.request(this, ApiConfig.instance.completeExamListUrl(), ComplateExamListBean())
        request.addParam("finish", type)
        // The list works out the page number from isRefresh and a page size of 10, the same size
        // later passed to setSucDataSmartFill.
        request.addParam("page", (requireView().findViewById<View>(R.id.prv) as PRecyclerView?)?.getCurPage(isRefresh, 10))
        request.addParam("direction", dir)
        request.addParam("profession_id", major)
        request.setOnSuccess(object : OnSuccessCallback<ComplateExamListBean> {
            override fun onSuccess(bean: ComplateExamListBean?) {
                var oldData: List<ResultBean>? = null
                // On load-more the shown items are kept so that the first new item can be grouped
                // with the last old one.
                if (!isRefresh) oldData = (requireView().findViewById<View>(R.id.prv) as PRecyclerView?)?.getAdapterSup(ResultBean())?.data
                val res: MutableList<ResultBean> = ArrayList<ResultBean>()
                // With no old data the seed is "0", so the first item counts as a top unless its
                // create_time is "0". A null create_time on the last old item becomes "".
                var lastitem_createTime = if (StringUtils.isNotEmpty(oldData)) oldData!![oldData.size - 1].create_time ?: "" else "0"
                if (StringUtils.isNotEmpty(bean, bean?.data, bean?.data?.result)) {
                    run {
                        var i = 0
                        for (t in bean?.data?.result!!) {
                            // An item is a top when its create_time differs from the item before
                            // it; the first item in the page is compared with the seed instead.
                            if (i == 0) t.top =
                                !t.create_time.equals(lastitem_createTime) else t.top =
                                !bean!!.data?.result!![i - 1].create_time.equals(t.create_time)
                            res.add(t)
                            i++
                        }
                    }

                    //设置是否是时间行底部
                    var i = 0
                    while (i < res.size) {
                        // An item is a bottom when the next item's create_time differs, or when it
                        // is last in the page. For times A, A, B this gives bottoms false, true,
                        // true and tops true, false, true on a refresh.
                        if (i != res.size - 1) res[i].bottom =
                            !res[i].create_time.equals(res[i + 1].create_time) else res[i].bottom =
                            true
                        i++
                    }
                    if (StringUtils.isNotEmpty(oldData)) {
                        // If the new page starts with the same create_time as the last old item,
                        // that old item is no longer a bottom. notifyItemChanged then redraws it
                        // without its bottom line.
                        if (oldData!![oldData.size - 1].create_time.equals(res[0].create_time)) {
                            oldData[oldData.size - 1].bottom = false
                            (requireView().findViewById<View>(R.id.prv) as PRecyclerView?)?.getAdapterSup()?.notifyItemChanged(oldData.size - 1)
                        }
                    }
                }
                (requireView().findViewById<View>(R.id.prv) as PRecyclerView?)?.setSucDataSmartFill<ResultBean>(isRefresh,
                    res as MutableList<ResultBean>,
                    10,
                        requireView().findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout?)
            }
        })
        // The error path passes isRefresh so that the list and the refresh layout can end
        // whichever loading state is active.
        request.setOnError(object : ErrorCallback<ComplateExamListBean?> {
            override fun onError(bean: ComplateExamListBean?) {
                (requireView().findViewById<View>(R.id.prv) as PRecyclerView?)?.setSmartError(isRefresh,
                        requireView().findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout?)
            }
        })
        request.execute()
    }
}
