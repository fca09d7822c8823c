/*
 * Shows a paged list of practice exams from the practice-list endpoint, filtered by the values
 * given to setParams plus the course id stored in Hawk. getData(true) clears the list and requests
 * page 1, and getData(false) asks for the next page worked out from the number of items already
 * loaded. Each response decides whether more pages may load. Tapping an item's button needs a
 * login: items not bought open a share-or-buy dialog, and bought items open a dialog that picks
 * how ExamActivity starts. Share data and the tapped major id are kept in view tags so the dialog
 * handlers can read them later.
 */
package com.dramevia.wk.view.fm.comm

import android.view.View
import cn.sharesdk.wechat.moments.WechatMoments
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.AppHelper
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.base.BaseFm
import com.dramevia.wk.model.bean.practice.PracticeListBean
import com.dramevia.wk.model.bean.user.ShareBean
import com.dramevia.wk.utils.ShareHelper
import com.dramevia.wk.utils.http.HttpRequest
import com.dramevia.wk.view.ac.course.OpenCourseActivity
import com.dramevia.wk.view.ac.practice.ExamActivity
import com.dramevia.wk.view.cus.EmptyView
import com.dramevia.wk.view.cus.FooterView
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.OnBindViewListener
import com.timmy.tdialog.listener.OnViewClickListener
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnStdSuccessListener
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.review.PRecyclerView
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.ConversionUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil
import win.zwping.plib.natives.utils.ResourceUtil

class CommPracticeFm : BaseFm<BaseView, BasePresenter<BaseView>>() {
    private var course: String? = null
    private var kind: String? = null
    private var year: String? = null

    /**
     * Returns this so it can be chained after construction. getData reads these fields each time
     * it builds a request, so values set later only affect later requests.
     */
    fun setParams(course: String?, kind: String?, year: String?): CommPracticeFm {
        this.course = course
        this.kind = kind
        this.year = year
        return this
    }

    /**
     * Created in initView; getData and the click handler both dereference it, so initView must run
     * first.
     */
    lateinit var adapter: Adapter
    lateinit var emptyView: EmptyView
    override fun bindLayout(): Int {
        return R.layout.comm_prv
    }

    override fun initView() {
        // Pull-to-refresh restarts at page 1, and load-more appends the next page.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { getData(true) }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener {
            getData(false)
        }
        // Dropping any stored refresh flag here means resume() reloads only when the flag is set
        // after this point.
        HawkUtil.delete("CommPracticeFmCommPracticeFm")
        // With a stored token, share data is fetched silently ahead of time, so the share button
        // can use the cached tag without waiting for a request.
        if (EmptyUtil.isNotEmpty(HawkUtil.getString("TOKEN"))) preShare()
        adapter = Adapter(null)
        view?.findViewById<PRecyclerView>(R.id.prv)?.adapter = adapter
        emptyView = EmptyView(requireContext()).setText("题库数据加载中...")
        // The empty view shows the loading text until a response or an error replaces it.
        adapter!!.emptyView = emptyView
        // Only child views registered in convert (look_tv) reach this listener; when the user is
        // not logged in, the tap does nothing.
        adapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (AppHelper.isLogin()) {
                if (this.adapter.data[position].if_buy == "0") { // 暂未购买该科目
                    // 科目 id 暂存在列表的 tag 中, 供购买时使用
                    this@CommPracticeFm.view?.findViewById<PRecyclerView>(R.id.prv)?.tag = this.adapter.data[position].major_id
                    shareOrBuy()
                } else { // 已经购买, 直接显示考试模式选择
                    // The bought case keeps the layout's own labels: shareTv starts the exam with
                    // examType true, buyTv with false, and close_iv only closes the dialog.
                    TDialog.Builder(childFragmentManager)
                            .a(R.layout.dialog_select_exam_mode)
                            .c(ConversionUtil.dp2px(220f))
                            .b(ConversionUtil.dp2px(220f))
                            .a(false)
                            .addOnClickListener(R.id.close_iv, R.id.shareTv, R.id.buyTv).setOnViewClickListener(object : OnViewClickListener {
                                override fun onViewClick(viewHolder: BindViewHolder, v: View, dialog: TDialog) {
                                    // Dismissed before the branch on every click, so close_iv
                                    // needs no case of its own.
                                    dialog.dismissAllowingStateLoss()
                                    when (v.id) {
                                        R.id.shareTv -> {
                                            exam(this@CommPracticeFm.adapter.data[position].id, true)
                                        }
                                        R.id.buyTv -> {
                                            exam(this@CommPracticeFm.adapter.data[position].id, false)
                                        }
                                    }
                                }
                            })
                            .a()
                            .j()
                }
            }
        }
    }

    /**
     * One shared, stateless binder that relabels the exam-mode dialog as a share-or-buy choice; it
     * is reused by every shareOrBuy dialog.
     */
    private class ShareDialogBinder : OnBindViewListener {
        companion object {
            val instance = ShareDialogBinder()
        }

        override fun bindView(holder: BindViewHolder) {
            holder.setText(R.id.content_tv, "分享至朋友圈24小时内免费考试练题")
                    .setText(R.id.shareTv, "分享")
                    .setText(R.id.buyTv, "购买")
        }
    }

    /**
     * Uses the same layout as the exam-mode dialog, with ShareDialogBinder changing its texts.
     */
    private fun shareOrBuy() {
        TDialog.Builder(childFragmentManager)
                .a(R.layout.dialog_select_exam_mode)
                .c(ConversionUtil.dp2px(220f))
                .b(ConversionUtil.dp2px(220f))
                .a(false)
                .setOnBindViewListener(ShareDialogBinder.instance)
                .addOnClickListener(R.id.close_iv, R.id.shareTv, R.id.buyTv).setOnViewClickListener(object : OnViewClickListener {
                    override fun onViewClick(viewHolder: BindViewHolder, v: View, dialog: TDialog) {
                        dialog.dismissAllowingStateLoss()
                        when (v.id) {
                            R.id.shareTv -> {
                                // If preShare has not stored share data yet, it is fetched with a
                                // loading indicator and shared once it arrives; otherwise the
                                // cached ShareBean.DataBean is shared to WeChat Moments at once.
                                if (EmptyUtil.isEmpty(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).tag)) {
                                    preShare(false)
                                } else {
                                    ShareHelper.share(requireContext(), WechatMoments.NAME, false, true, true, view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.tag as ShareBean.DataBean)
                                }
                            }
                            R.id.buyTv -> {
                                // Reads the major id that the item click put on prv's tag and
                                // passes it to OpenCourseActivity as "major_id".
                                ActivityUtil.startActivity(EnUtil.covBundle(Bean("major_id", view?.findViewById<PRecyclerView>(R.id.prv)?.tag)), OpenCourseActivity::class.java)
                            }
                        }
                    }
                })
                .a()
                .j()
    }

    /**
     * examType is true when shareTv was chosen and false for buyTv in the exam-mode dialog.
     */
    private fun exam(id: String, examType: Boolean) {
        ActivityUtil.startActivity(EnUtil.covBundle(Bean("examId", id), Bean("examType", examType)), ExamActivity::class.java)
    }

    override fun doBusiness() {
        getData(true)
    }

    /**
     * The flag is a Hawk entry, so whatever sets it elsewhere makes the next resume() call reload
     * page 1 once.
     */
    fun resume() {
        // 存在刷新标记时重新加载并清除标记
        if (EmptyUtil.isNotEmpty(HawkUtil.get("CommPracticeFmCommPracticeFm"))) {
            getData(true)
            HawkUtil.delete("CommPracticeFmCommPracticeFm")
        }
    }

    /**
     * A refresh empties the list, re-enables load-more and removes the "all loaded" footer before
     * page 1 is requested.
     */
    fun getData(refresh: Boolean) {
        if (refresh) {
            emptyView!!.setText("题库数据加载中...")
            adapter!!.setNewData(null)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
            adapter!!.removeAllFooterView()
        }
        // The page number assumes 10 items per page: with 20 items loaded, 20 / 10 + 1 = 3; with
        // 25 items loaded it is also 3, because integer division drops the remainder.
        HttpRequest.RequestBuilder(requireContext(), ApiConfig.practiceListUrl()).setBean(PracticeListBean())
                .put("page", if (!refresh) (adapter!!.data.size / 10 + 1) else 1)
                .put("major", HawkUtil.getString("HAS_SELECT_COURSE_ID"))
                .put("course", course)
                .put("kind", kind)
                .put("year", year)
                .success(OnStdSuccessListener<BaseBean> { code: Int, refresh: Boolean, bean: BaseBean? ->
                    val practiceList = bean as PracticeListBean
                    // Stops both the refresh and the load-more animation, whichever started the
                    // request.
                    AppHelper.stopRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout))
                    emptyView!!.setText("数据为空")
                    // Here refresh is the listener's own parameter, which shadows getData's
                    // argument. A refresh replaces the data, and a load-more page adds items only
                    // when it is not empty.
                    if (refresh) adapter!!.setNewData(practiceList.data?.result) else {
                        if (EmptyUtil.isNotEmpty(practiceList.data?.result))
                            adapter!!.addData(practiceList.data?.result!!)
                    }
                    // 每页 10 条, 满页时还可能有下一页
                    if (!EmptyUtil.isEmpty(practiceList.data?.result) && practiceList.data?.result!!.size % 10 == 0) {
                        // Only the page just received is checked: 10 results keep auto load-more
                        // on, while 7 results or none add the footer and turn load-more off.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableAutoLoadMore(true)
                    } else {
                        adapter!!.addFooterView(FooterView(requireContext()).setText("试卷已全部加载"))
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                    }
                }).error {
                    // On error the items already loaded stay in place; only the empty-view text
                    // changes.
                    AppHelper.stopRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout))
                    emptyView!!.setText("异常错误")
                }.execute()
    }

    /**
     * With the default silent = true, the share data is only cached in the tag. With false, a
     * loading indicator shows and the data is shared as soon as it arrives.
     */
    private fun preShare(silent: Boolean = true) {
        if (!silent) showProLoading()
        HttpRequest.RequestBuilder(requireContext(), ApiConfig.shareUrl()).setBean(ShareBean())
                .build().success(OnSuccessListener<BaseBean> { bean: BaseBean? ->
                    val shareBean = bean as ShareBean
                    // Empty share data gives a toast even in silent mode, and the tag is left
                    // unset, so the next share tap fetches again.
                    if (EmptyUtil.isEmpty(shareBean.data)) showToastInfo("分享数据为空")
                    else {
                        // 分享数据暂存在 refresh_layout 的 tag 中
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.tag = shareBean.data
                        if (!silent) ShareHelper.share(requireContext(), WechatMoments.NAME, false, true, true, shareBean.data!!)
                    }
                }).execute()
    }

    inner class Adapter(data: List<PracticeListBean.DataBean.ResultBean>?) : BaseQuickAdapter<PracticeListBean.DataBean.ResultBean, BaseViewHolder>(R.layout.item_exam_topic, data) {
        override fun convert(holder: BaseViewHolder?, bean: PracticeListBean.DataBean.ResultBean?) {
            // Registering look_tv as a child click target is what routes its taps to the listener
            // set in initView.
            holder?.addOnClickListener(R.id.look_tv)?.setText(R.id.look_tv, "开始做题")?.setText(R.id.titleTv, bean?.title)?.setText(R.id.nicknameTv, "已有" + bean?.use_num + "人正在学习")?.setTextColor(R.id.nicknameTv, ResourceUtil.getColor(R.color.m_text1_c1))
        }
    }
}
