/*
 * Shows a list of help articles in one of two modes chosen by the boolean intent extra "f", which
 * sets the bar title, the endpoint and whether each row shows its icon. The mode is read first,
 * then the list and its empty view are built, and then the request runs. Its result fills the
 * adapter. Tapping a row opens the web screen with the mode's title and the article's address.
 */
package com.dramevia.wk.view.ac.main

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.common.ApiConfig
import app.common.AppHelper as AppConfig
import com.dramevia.wk.R
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.dramevia.wk.model.bean.FAQBean
import com.solrera.jklm.v.ac.server.WebAc as WebViewAc
import win.zwping.code.cview.EmptyView
import kotlinx.android.synthetic.main.activity_faq.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import core.lib.app.Prefs as HawkUtil
import lib.core.frame.http.callback.ErrorCallback as OnErrorListener
import lib.core.frame.http.callback.OnSuccessCallback as OnSuccessListener
import lib.core.common.model.Param as Bean
import win.zwping.code.review.PRecyclerView
import lib.code.core.utils.ActivityUtils as ActivityUtil
import lib.core.common.util.BundleUtils as EnUtil

class FAQActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    private var fromTheMain: Boolean? = false // 是否使用帮助
    /**
     * getT and the other !! reads need fromTheMain to hold a non-null value before they run;
     * initIntentParameter sets it from the intent.
     */
    private fun getT(): String = if (fromTheMain!!) "使用帮助" else "常见问题"

    override fun initIntentParameter(intent: Intent?) {
        // A missing extra gives false, so the list runs in common-questions mode.
        fromTheMain = intent?.getBooleanExtra("f", false)
    }

    lateinit var adapter: Adapter
    lateinit var emptyView: EmptyView
    override fun initView() {
        imBar.statusBarDarkFont(true)
                ?.fitsSystemWindows(true)
                ?.statusBarColor(R.color.m_status_c)
                ?.init()
        bar?.title = getT()
        // The adapter starts with null data so the empty view shows until the request answers.
        adapter = Adapter(null)
        val prv = findViewById<PRecyclerView>(R.id.prv)
        prv.adapter = adapter
        // The empty view first shows a loading message built from the mode's title. The success
        // and error handlers replace that text.
        emptyView = EmptyView(this).setContent(getT() + "列表加载中...")
        adapter.emptyView = emptyView
        // The address joins the row's url and article_id before buildUrl; for example url "/faq/"
        // and id "42" become "/faq/42".
        adapter.setOnItemClickListener { _, _, position -> ActivityUtil.startActivity(EnUtil.covBundle(Bean("title", getT()), Bean("url", AppConfig.APP_HELPER.buildUrl(adapter.data[position].url + adapter.data[position].article_id))), WebViewAc::class.java) }
    }

    override fun doBusiness() {
        // The same flag that picks the title also picks which of the two endpoints is called.
        val url = if (fromTheMain!!) ApiConfig.ApiUrl.faqMainUrl() else ApiConfig.ApiUrl.faqUrl()
        HttpRequest.RequestBuilder(this, url).setResponseBean(FAQBean())
                .addParam("profession_id", HawkUtil.getString("jdoe_profession"))
                .setOnSuccessListener(object : OnSuccessListener<BaseBean> {
                    override fun onSuccess(bean: BaseBean?) {
                        bean as FAQBean
                        // The empty text changes before the data is set, so it only shows if the
                        // returned list is empty.
                        emptyView.setContent(getT() + "列表数据为空")
                        adapter.setNewData(bean.data)
                    }
                })
                .setOnErrorListener(object : OnErrorListener<BaseBean> {
                    override fun onError(bean: BaseBean?) {
                        // On error the adapter keeps whatever data it had, and only the empty
                        // view's text changes.
                        emptyView.setContent("异常错误")
                    }
                }).execute()
    }

    override fun bindLayout(): Int = R.layout.activity_faq

    inner class Adapter(data: List<FAQBean.DataBean>?) : BaseQuickAdapter<FAQBean.DataBean, BaseViewHolder>(R.layout.item_faq, data) {
        override fun convert(helper: BaseViewHolder?, item: FAQBean.DataBean?) {
            // The icon's visibility follows the mode flag, so every row in a given screen shows it
            // the same way.
            helper?.setText(R.id.title_ptv, item?.article_title)
                    ?.setGone(R.id.icon_iv, !fromTheMain!!)
        }
    }
}
