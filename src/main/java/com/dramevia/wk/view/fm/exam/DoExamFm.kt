/*
 * Shows a paged, pull-to-refresh list of exam records fetched over HTTP, filtered by the major id
 * kept in Hawk storage plus this fragment's course and type. initView connects the refresh and
 * load-more gestures to getData, and doBusiness runs the first load. getData clears the list on
 * refresh, works out the next page from the item count, then replaces or appends the results. It
 * stops load-more once a page comes back short. Tapping a row's result button opens
 * ExamResultActivity with that row's id.
 */
package com.dramevia.wk.view.fm.exam

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.AppConfig
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseFm
import com.dramevia.wk.model.bean.practice.DoExamBean
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.view.ac.practice.ExamResultActivity
import com.dramevia.wk.view.cus.EmptyView
import com.dramevia.wk.view.cus.FooterView
import kotlinx.android.synthetic.main.comm_prv.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil

class DoExamFm : BaseFm<BaseView, BasePresenter<BaseView>>() {
    /**
     * Read when each request is built, so a new value applies from the next getData call.
     */
    var course: String? = null
    /**
     * Only whether it is empty and whether it contains the marker text matter; when empty, the
     * type parameter is sent as null.
     */
    var type: String? = null
    override fun bindLayout(): Int = R.layout.comm_prv

    override fun initView() {
        refresh_layout.setOnRefreshListener { getData(true) }
        refresh_layout.setOnLoadMoreListener { getData(false) }
        adapter = Adapter(null)
        prv.adapter = adapter
        emptyView = EmptyView(context!!).a("做题数据加载中...")
        adapter.emptyView = emptyView
        // Only look_tv is registered for child clicks, in convert; position indexes adapter.data
        // directly.
        adapter.setOnItemChildClickListener { _, _, position ->
            ActivityUtil.startActivity(EnUtil.covBundle(Bean("doExamId", adapter.data[position].id)), ExamResultActivity::class.java)
        }
    }

    override fun doBusiness() {
        getData(true)
    }

    /**
     * For load-more the page is size / 10 + 1 with integer division: 20 items loaded gives page 3.
     */
    fun getData(isRef: Boolean) {
        if (isRef) {
            emptyView.a("做题数据加载中...")
            adapter.setNewData(null)
            refresh_layout.setEnableLoadMore(true)
            // Removes the end-of-list footer left by an earlier load so it does not stack on the
            // new one.
            adapter.removeAllFooterView()
        }
        // pages hold 10 items; type is 0 for mock exams, 1 otherwise
        HttpRequest.RequestBuilder(context!!, ApiConfig.ApiUrls.doExamUrl())
                .responseBean(DoExamBean())
                .addParams("page", if (isRef) 1 else adapter.data.size / 10 + 1)
                .addParams("major", HawkUtil.getString("HAS_SELECT_COURSE_ID"))
                .addParams("course", course)
                .addParams("type", if (EmptyUtil.isNotEmpty(type)) (if (!type!!.contains("模拟")) 1 else 0) else null)
                .success { _, refresh, baseBean ->
                    val bean = baseBean as DoExamBean
                    AppConfig.finishRefresh(refresh_layout)
                    // Set only after a response so the loading text shows while the request is in
                    // flight.
                    emptyView.a("数据为空")
                    if (refresh) adapter.setNewData(bean.data?.result)
                    else if (EmptyUtil.isNotEmpty(bean.data?.result)) adapter.addData(bean.data?.result!!)
                    // A page size that is not a multiple of 10 ends the list: 7 items gives 7 % 10
                    // = 7, adds the footer and disables load-more.
                    if (EmptyUtil.isEmpty(bean.data?.result) || bean.data?.result!!.size % 10 != 0) {
                        adapter.addFooterView(FooterView(context!!).a("做题试卷已全部加载"))
                        refresh_layout.setEnableLoadMore(false)
                    } else refresh_layout.setEnableAutoLoadMore(true)
                }
                .error {
                    // Stops the refresh indicator on failure too; rows already shown stay in
                    // place.
                    AppConfig.finishRefresh(refresh_layout)
                    emptyView.a("异常错误")
                }
                .execute()
    }


    lateinit var emptyView: EmptyView
    lateinit var adapter: Adapter

    inner class Adapter(list: List<DoExamBean.DataBean.ResultBean>?) : BaseQuickAdapter<DoExamBean.DataBean.ResultBean, BaseViewHolder>(R.layout.item_exam_topic, list) {
        override fun convert(helper: BaseViewHolder?, bean: DoExamBean.DataBean.ResultBean?) {
            helper?.addOnClickListener(R.id.look_tv)
                    ?.setText(R.id.look_tv, "答题结果")
                    ?.setText(R.id.title_tv, bean?.title)
                    ?.setText(R.id.score_tv, "${bean?.score}分")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
