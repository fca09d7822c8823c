/*
 * Shows a paged list of exam outline articles for the profession stored in preferences and opens a
 * tapped article in a web screen. initView wires pull-to-refresh and load-more to getData and
 * installs the adapter and empty view, and doBusiness starts the first load. getData resets the
 * list on refresh, requests one page, then replaces or appends rows. It judges whether more pages
 * remain from the size of the returned page.
 */
package com.dramevia.wk.view.ac.main

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import app.common.AppHelper
import com.dramevia.wk.R
import app.common.ApiConfig as ApiUrls
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.model.bean.must_see.ChapterWeightBean
import com.dramevia.wk.net.http.HttpRequest
import com.solrera.jklm.v.ac.server.WebAc as WebViewAc
import win.zwping.code.cview.EmptyView
import com.dramevia.wk.view.cus.FooterView
import kotlinx.android.synthetic.main.activity_exam_outline.*
import com.solrera.jklm.bean.BaseBean as BasisBean
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import core.lib.app.Prefs as HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnStdSuccessListener
import lib.core.common.model.Param as Bean
import win.zwping.code.review.PRecyclerView
import lib.code.core.utils.ActivityUtils as ActivityUtil
import lib.core.common.util.StringUtils as EmptyUtil
import lib.core.common.util.BundleUtils as EnUtil

class ExamOutlineActivity : BaseAc<BaseView, BasePresenter<BaseView>?>() {
    /**
     * Both lateinit fields are set in initView; getData touches them, so it must not run before
     * initView.
     */
    lateinit var adapter: Adapter
    lateinit var emptyView: EmptyView
    override fun bindLayout(): Int {
        return R.layout.activity_exam_outline
    }

    override fun initIntentParameter(i: Intent?) {}
    override fun initView() {
        imBar.statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.init()
        refresh_layout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(true)
            }
        })
        refresh_layout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(false)
            }
        })
        adapter = Adapter(null)
        prv?.adapter = adapter
        emptyView = EmptyView(this).setLoadingText("考试大纲数据加载中...")
        adapter.emptyView = emptyView
        // The article address is the item's url with its article_id appended, passed through
        // AppHelper.buildUrl, and opened with a fixed title and sharing enabled.
        adapter.setOnItemClickListener { adapter, view, position ->
            ActivityUtil.startActivity(
                EnUtil.covBundle(
                    Bean("title", "考试大纲"),
                    Bean(
                        "url",
                        AppHelper.buildUrl(this.adapter.data.get(position).url + this.adapter.data.get(position).article_id)
                    ),
                    Bean("needShare", true)
                ), WebViewAc::class.java
            )
        }
    }

    override fun doBusiness() {
        getData(true)
    }

    private fun getData(isRefresh: Boolean) {
        // A refresh empties the list, turns load-more back on and drops the end footer, so a list
        // that earlier reached its end can page again.
        if (isRefresh) {
            emptyView.setLoadingText("考试大纲数据加载中...")
            adapter.setNewData(null)
            refresh_layout.setEnableLoadMore(true)
            adapter.removeAllFooterView()
        }
        // The page number assumes 10 rows per page: with 20 rows loaded the next page is 1 + 20 /
        // 10 = 3, and with 25 rows it is also 3.
        HttpRequest.RequestBuilder(this, ApiUrls.examOutlineUrl())
            .bean(ChapterWeightBean())
            .param("page", if (isRefresh) 1 else 1 + adapter.data.size / 10)
            .param("profession_id", HawkUtil.getString("jdoe_profession"))
            .onSuccess(object : OnStdSuccessListener {
                override fun onSuccess(code: Int, refresh: Boolean, bean: BasisBean?) {
                    (bean as ChapterWeightBean).let { b ->
                        AppHelper.finishRefresh(refresh_layout)
                        // The text switches from loading to empty once a reply arrives, so an
                        // empty result shows the empty message.
                        emptyView.setLoadingText("数据为空")
                        // The refresh flag given to the callback, not isRefresh, decides whether
                        // rows are replaced or appended.
                        if (refresh) adapter.setNewData(b.data)
                        else if (EmptyUtil.isNotEmpty(b.data)) {
                            adapter.addData(b.data!!)
                        }
                        // An empty page or a size that is not a multiple of 10 ends paging. For
                        // example, 7 rows adds the footer and disables load-more. If the last page
                        // holds exactly 10 rows, paging only ends after one more request comes
                        // back empty.
                        if (EmptyUtil.isEmpty(b.data) || b.data!!.size % 10 != 0) {
                            adapter.addFooterView(FooterView(this@ExamOutlineActivity))
                            refresh_layout?.setEnableLoadMore(false)
                            return
                        }
                        // This lets the list ask for the next page by itself when the loaded rows
                        // do not fill the screen.
                        prv?.setIfNotFullPageListener(object : PRecyclerView.OnPreLoadListener {
                            override fun preLoadMore() {
                                getData(false)
                            }
                        })
                        refresh_layout?.setEnableAutoLoadMore(true)
                    }
                }
            })
            .onError(object : OnErrorListener {
                // On failure the spinner stops and the error text is shown, while rows already
                // loaded stay in place.
                override fun onError(bean: BasisBean?) {
                    AppHelper.finishRefresh(refresh_layout)
                    emptyView.setLoadingText("异常错误")
                }
            })
            .execute()
    }

    inner class Adapter(data: List<ChapterWeightBean.DataBean>?) :
        BaseQuickAdapter<ChapterWeightBean.DataBean, BaseViewHolder>(R.layout.item_exam_outline, data) {
        /**
         * Each row shows only the article title, and a null item leaves the text unset.
         */
        override fun convert(helper: BaseViewHolder?, item: ChapterWeightBean.DataBean?) {
            // 加载title
            helper?.setText(R.id.tv_item_exam_outline, item?.article_title)
        }
    }
}
