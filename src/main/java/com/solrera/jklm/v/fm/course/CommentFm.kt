/*
 * Shows a paginated list of comments for a course or non-course item identified by id, together
 * with an overall score, a star rating and a button for posting a comment. The host calls setId
 * before display; initView wires the views and listeners, and the lazy doBusiness starts the first
 * load. getData picks the endpoint by isCourse, asks the list view for the page number, and on
 * success fills the list and the score. It also sets the send button's tag and enabled state,
 * which the click handler later reads to choose between a purchase prompt and the comment popup.
 */
package com.solrera.jklm.v.fm.course

import android.os.Bundle
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solrera.jklm.R
import com.solrera.jklm.bean.course.CourseCommentList1Bean
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.cv.RatingBar
import com.solrera.jklm.v.rv.EmptyV
import app.common.ApiConfig
import app.common.AppHelper
import lib.common.frame.EventBus as EventCenter
import app.ui.base.BaseFragment
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import app.ui.listener.EventListener
import win.zwping.code.cview.SwitchPageStateLayout
import win.zwping.code.review.PCardView
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import win.zwping.frame.comm.CommPop

class CommentFm : BaseFragment() {
    private var id: String? = null
    private var isCourse = true
    /**
     * Returns this so the call can be chained right after construction; isCourse defaults to true,
     * which selects the course endpoint and order type 1.
     */
    fun setId(id: String?, isCourse: Boolean = true): CommentFm {
        this.isCourse = isCourse
        this.id = id
        return this
    }

    override fun bindLayout(): Int {
        return R.layout.fm_comment
    }

    override fun setIsLazy(): Boolean {
        return true
    }

    override fun doBusiness() {
        // After a payment event, tag 1 marks the send button so its next click opens the comment
        // popup instead of the purchase prompt.
        EventCenter.observe(this, "paySucRefresh", EventListener<Int?> {
            view?.findViewById<PCardView>(R.id.send_comment_ly)?.setTag(1)
        })
        getData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Restores the id and isCourse written by onSaveInstanceState, since a recreated fragment
        // does not get setId called again and id would otherwise stay null.
        savedInstanceState?.let { id = savedInstanceState.getString("id"); isCourse = savedInstanceState.getBoolean("isCourse", true) }
        /*总评分*/
        view?.findViewById<PTextView>(R.id.score_total_ptv)?.setFormat("-")
        /*评分*/
        view?.findViewById<RatingBar>(R.id.rating_bar)?.setRating(15, "5")
        /*重试*/
        view?.findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener(View.OnClickListener {
            getData()
        })
        /*发表评论*/
        view?.findViewById<PCardView>(R.id.send_comment_ly)?.setOnClickListener(View.OnClickListener {
            // Nothing happens while the tag is null. A tag other than "1" with a logged-in user
            // shows the purchase prompt only when the tag is "0"; any other value does nothing.
            // Tag "1", or a logged-out user, opens the comment popup. For example, tag "0" while
            // logged in leads to the buy prompt, and tag "1" leads to the popup.
            it?.tag?.toString()?.let { tag ->
                if (tag != "1" && AppHelper.instance.isLogin()) {
                    if (tag == "0" && AppHelper.instance.isLogin()) {
                        CommPop(context).also {
                            it.setContent("需要购买学习后才可发表评论")
                            it.setConfirmText("购买")
                            it.setOnConfirmListener(object : CommPop.OnConfirmListener {
                                override fun onConfirm(pop: CommPop?, data: String?) {
                                    pop?.dismiss()
                                    // The order type is 1 for courses and 2 otherwise, matching
                                    // the isCourse choice of endpoint.
                                    ConfirmOrderAc.to(id, if (isCourse) 1 else 2)
                                }
                            })
                        }.showPop()
                    }
                } else {
                    Pop.SendComment(
                        id,
                        context, isCourse
                    ).showPopupWindow()
                }
            }
        })
        /*评论*/
        view?.findViewById<PRecyclerView>(R.id.comment_prv)?.setAdapterSup(CourseCommentList1Bean.DataBean.ListInfoBean(),
            { item ->
                item.helper()
                    .setText(R.id.content_ptv, item.item()?.content)
                    .setText(R.id.nickname_ptv, item.item()?.username)
                    .setText(R.id.time_ptv, item.item()?.add_time_cn)
                    .addOnClickListener(R.id.remark_v)
                item.helper()
                    ?.getView<RatingBar>(R.id.rating_bar)
                    ?.setRating(12, item.item()?.mark)
                item.helper()?.getView<PTextView>(R.id.study_size_ptv)?.setFormat(item.item()?.period)
                item.helper()?.getView<PImageView>(R.id.head_piv)?.displayImage(item.item()?.avatars)
            })?.setEmptyView(EmptyV(context).setTitle("暂无评价"))
        view?.findViewById<PRecyclerView>(R.id.comment_prv)?.adapterSup
            ?.setOnItemClickListener { adapter, view, position -> }

        (view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout))?.apply {
            setOnRefreshListener(OnRefreshListener { getData() })
            // Load-more passes isRefresh false to both the page lookup and the fill call, while
            // pull-to-refresh uses the default true.
            setOnLoadMoreListener(OnLoadMoreListener { getData(false) })
        }
        // autoRefresh fires the refresh listener above, so a newly posted comment leads to
        // getData() with isRefresh true.
        EventCenter.observe(this, "courseCommentSuc", EventListener<Int?> {
            (view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout))?.autoRefresh()
        })
        AppHelper.instance.addLoginRefreshCallback(this, EventListener<Int?> { getData() })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("id", id)
        outState.putBoolean("isCourse", isCourse)
    }

    private fun getData(isRefresh: Boolean = true) {
        val request = Http.request(
            this,
            if (isCourse) ApiConfig.courseCommentListUrl() else ApiConfig.nonCourseCommentListUrl(),
            CourseCommentList1Bean()
        )
        // The page size of 10 here must match the 10 given to the fill call in the success
        // handler.
        request.param("page", view?.findViewById<PRecyclerView>(R.id.comment_prv)?.getCurPage(isRefresh, 10))
        request.param("id", id)
        request.success(OnSuccessCallback {
            (view?.findViewById<PRecyclerView>(R.id.comment_prv))?.setSucDataSmartFillOfRefreshLayout(
                isRefresh, it?.data?.list_info, 10, view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            )
            view?.findViewById<PTextView>(R.id.score_total_ptv)?.setFormat(it?.data?.total?.num)
            // is_have becomes the tag read by the click handler. is_judge 0 enables the button and
            // label and shows "我要评价"; any other value disables them and shows "已评价".
            view?.findViewById<PCardView>(R.id.send_comment_ly)?.tag = it?.data?.is_have
            view?.findViewById<PCardView>(R.id.send_comment_ly)?.isEnabled = it?.data?.is_judge == 0
            view?.findViewById<PTextView>(R.id.comment_ptv)?.isEnabled = it?.data?.is_judge == 0
            view?.findViewById<PTextView>(R.id.comment_ptv)?.text =
                if (it?.data?.is_judge == 0) "我要评价" else "已评价"
            if (isRefresh) {
                // The header score and rating change only on refresh, not on load-more; for
                // example, a mark of "4.26" is formatted to "4.3".
                String.format("%.1f", it?.data?.total?.mark?.toFloat()).run {
                    view?.findViewById<PTextView>(R.id.score_ptv)?.text = this
                    view?.findViewById<RatingBar>(R.id.rating_bar)?.setRating(15, this)
                }
            }
            view?.findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showContent()
        })
        // A failure is passed to the list with the same isRefresh flag, and the page switches to
        // its error state, whose retry button calls getData again.
        request.error(ErrorCallback {
            (view?.findViewById<PRecyclerView>(R.id.comment_prv))?.setSmartError(
                isRefresh, view?.findViewById<SmartRefreshLayout>(
                    R.id.refresh_layout
                )
            )
            view?.findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart()
        })
        // Sends the request only after the params and both callbacks have been attached.
        request.execute()
    }
}
