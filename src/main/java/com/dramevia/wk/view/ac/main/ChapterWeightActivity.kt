/*
 * Shows a paged, pull-to-refresh list of chapter weight articles fetched over HTTP and opens a
 * tapped article in a web screen. doBusiness starts the first load, and the refresh and load-more
 * listeners both go through getData. The success callback then replaces or appends rows and
 * decides from the page size whether more pages remain. adapter and emptyView are created in
 * initView, which must run before any getData call.
 */
package com.dramevia.wk.view.ac.main

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.common.ApiConfig
import app.common.AppHelper
import com.dramevia.wk.R
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.dramevia.wk.model.bean.must_see.ChapterWeightBean
import com.solrera.jklm.v.ac.server.WebAc as WebViewAc
import win.zwping.code.cview.EmptyView
import com.dramevia.wk.view.cus.FooterView
import kotlinx.android.synthetic.main.activity_chapter_weight.*
import com.solrera.jklm.bean.BaseBean as BasisBean
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import core.lib.app.Prefs as HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnStdSuccessListener
import lib.core.common.model.Param as Bean
import lib.code.core.utils.ActivityUtils as ActivityUtil
import lib.core.common.util.StringUtils as EmptyUtil
import lib.core.common.util.BundleUtils as EnUtil

/**
 * Paged list of chapter weights for the course id stored under jdoe_profession.
 */
class ChapterWeightActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    /**
     * Late-initialised in initView and read by getData and its callbacks, so using it earlier
     * throws.
     */
    lateinit var adapter: Adapter
    lateinit var emptyView: EmptyView

    override fun bindLayout(): Int = R.layout.activity_chapter_weight

    override fun initIntentParameter(i: Intent?) {

    }

    override fun initView() {
        imBar().statusBarDarkFont(true)?.fitsSystemWindows(true)
                ?.statusBarColor(R.color.m_status_c)?.init()
        // Pull-down reloads from page 1 and replaces the rows; pull-up requests the next page and
        // appends to them.
        refresh_layout.setOnRefreshListener { getData(true) }
        refresh_layout.setOnLoadMoreListener { getData(false) }

        adapter = Adapter(null)
        prv.setAdapter(adapter)
        emptyView = EmptyView(this).setMessage("章节权重数据加载中...")
        adapter.setEmptyView(emptyView)
        // The link is the row's url with its article_id appended, passed through
        // AppHelper.formatUrl and opened titled 章节权重 with sharing enabled.
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            ActivityUtil.startActivity(EnUtil.covBundle(
                    Bean("title", "章节权重"),
                    Bean("url", AppHelper.formatUrl(adapter.data[position].url + adapter.data[position].article_id)),
                    Bean("needShare", true)), WebViewAc::class.java)
        }
    }

    override fun doBusiness() {
        getData(true)
    }

    /**
     * On refresh the list is cleared, load-more is re-enabled and the end footer removed before
     * the request. Otherwise the page comes from the current row count by integer division: 20 or
     * 25 rows both ask for page 3.
     */
    private fun getData(refresh: Boolean) {
        if (refresh) {
            emptyView.setMessage("章节权重数据加载中...")
            adapter.setNewData(null)
            refresh_layout.setEnableLoadMore(true); adapter.removeAllFooterView()
        }
        HttpRequest.RequestBuilder(this, ApiConfig.chapterWeightUrl())
                .setBean(ChapterWeightBean())
                // pages hold 10 items each
                .param("page", if (refresh) 1 else adapter.data.size / 10 + 1)
                .param("profession_id", HawkUtil.getString("jdoe_profession"))
                .setSuccessListener(object : OnStdSuccessListener {
                    override fun onSuccess(code: Int, refresh: Boolean?, bean: BasisBean?) {
                        handleResult(code, refresh, bean as BaseBean?)
                    }

                    fun handleResult(code: Int, refresh: Boolean?, bean: BaseBean?) {
                        val result = bean as ChapterWeightBean
                        AppHelper.finishRefresh(refresh_layout)
                        emptyView.setMessage("数据为空")
                        // This checks the refresh flag passed to the listener, not getData's
                        // parameter. A refresh replaces the rows even with null data, while a
                        // load-more appends only non-empty data.
                        if (refresh!!) adapter.setNewData(result.data) else if (EmptyUtil.isNotEmpty(result.data)) adapter.addData(result.data!!)
                        // A short page is taken as the last one: 7 rows add the footer and stop
                        // load-more. A full page of 10 keeps paging, so an empty next page ends
                        // it.
                        if (EmptyUtil.isEmpty(result.data) || result.data!!.size % 10 != 0) {
                            adapter.addFooterView(FooterView(this@ChapterWeightActivity))
                            refresh_layout.setEnableLoadMore(false)
                        } else {
                            // If the rows do not fill the screen, the next page is fetched without
                            // waiting for a scroll.
                            prv?.setIfNotFullPageListener { getData(false) }
                            refresh_layout?.setEnableAutoLoadMore(true)
                        }
                    }
                })
                .setErrorListener(object : OnErrorListener {
                    // The refresh indicator stops and the empty view shows an error, while rows
                    // already loaded stay.
                    override fun onError(bean: BasisBean?) { handleError(bean as BaseBean?) }

                    fun handleError(bean: BaseBean?) { AppHelper.finishRefresh(refresh_layout); emptyView.setMessage("异常错误") }
                }).execute()
    }
    /**
     * Each row shows only the article title, in tv_exam_title of item_exam_outline.
     */
    inner class Adapter(data: List<ChapterWeightBean.DataBean>?) : BaseQuickAdapter<ChapterWeightBean.DataBean, BaseViewHolder>(R.layout.item_exam_outline, data) {
        override fun convert(helper: BaseViewHolder?, item: ChapterWeightBean.DataBean?) { bindArticleTitle(helper, item) }
        protected fun bindArticleTitle(holder: BaseViewHolder?, bean: ChapterWeightBean.DataBean?) { holder?.setText(R.id.tv_exam_title, bean?.article_title) }
    }
}
