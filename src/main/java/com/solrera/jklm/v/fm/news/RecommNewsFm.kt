package com.solrera.jklm.v.fm.news

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ApiConfig
import app.common.AppHelper
import app.helper.PageRouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.news.RecommNewsBean
import com.solrera.jklm.v.ac.news.NewsDeAc
import com.solrera.jklm.v.cv.CvMainBanner
import com.solrera.jklm.v.cv.CvNewsList
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import frame.kit.common.util.setVisible
import lib.common.frame.EventBus
import frame.kit.core.http.Http
import app.ui.base.BaseFragment
import win.zwping.code.review.PScrollView
import win.zwping.code.review.PTextView

/**
 * Feed fragment for the recommended tab: a banner, one top news item and a paged news list share a
 * single request, with pull-to-refresh and load-more on one layout.
 */
class RecommNewsFm : BaseFragment() {

    override fun bindLayout(): Int {
        return R.layout.fm_recomm_news
    }

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<ConstraintLayout>(R.id.top_news_ly)?.setBackgroundResource(AppHelper.getBackgroundRes())
        view?.findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener { getData() }
        view?.findViewById<CvMainBanner>(R.id.banner)?.init(this)
        view?.findViewById<CvNewsList>(R.id.recomm_news_prv)?.init()
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { getData() }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener { getData(false) }
    }

    override fun doBusiness() {
        EventBus.register(context, "silentSelectedMajor") { silentSwitchRefresh() }
        AppHelper.addLoginRefreshCallback(this) { silentLoginRefresh() }
        EventBus.register(context, "reLoadTopNews") { getData() }
        getData()
    }

    /**
     * refresh=true asks for page 1 and redraws the banner and page state, while false asks for the
     * page after the list's tag. With a tag of "3" the next page is 4, and with no tag it is 2.
     */
    private fun getData(refresh: Boolean = true) {
        val request = Http.create(context, ApiConfig.recommNewsUrl(), RecommNewsBean())
        // the list's tag holds the last loaded page
        request.addParam("page", if (refresh) 1 else ((view?.findViewById<CvNewsList>(R.id.recomm_news_prv)?.tag?.toString()
            ?.toInt() ?: 1) + 1))
        // The banner and the top news item are filled from every response, but the banner is only
        // redrawn on refresh, so it isn't rebuilt when more items load.
        request.onSuccess { bean: RecommNewsBean? ->
            // banner
            if (refresh) {
                view?.findViewById<CvMainBanner>(R.id.banner)?.setData(ArrayList<String>().also { l ->
                    bean?.data?.banner?.forEach { b -> l.add(b.image_url ?: "") }
                }) { index ->
                    bean?.data?.banner?.let { banners ->
                        index?.let {
                            // Banner images are listed in the same order as bean.data.banner, so a
                            // clicked index picks the matching entry to route to.
                            val b = banners[it]
                            PageRouter.route(b.page_url, b.page_type,
                                b.query?.profession_id, b.query?.direction_id)
                        }
                    }
                }
            }

            // top news
            view?.findViewById<ConstraintLayout>(R.id.top_news_ly)
                .setVisible(bean?.data?.toutiao?.list_info?.isEmpty() != true)
            // The block is hidden only when list_info is present and empty. It stays visible when
            // list_info is null and keeps whatever text it showed before.
            val listInfo = bean?.data?.toutiao?.list_info
            if (listInfo != null && listInfo.isNotEmpty()) {
                val topNews = listInfo[0]
                view?.findViewById<PTextView>(R.id.top_title_ptv)?.text = topNews.title
                view?.findViewById<PTextView>(R.id.top_classes_ptv)?.text = topNews.c_cn
                view?.findViewById<PTextView>(R.id.top_org_ptv)?.text = topNews.author
                view?.findViewById<PTextView>(R.id.top_time_ptv)?.text = topNews.addtime
                // Only the first item in list_info is shown and opened by a tap. The rest of
                // list_info is not used here.
                view?.findViewById<ConstraintLayout>(R.id.top_news_ly)?.setOnClickListener { NewsDeAc.to(topNews.id) }
            }

            // recomm news list
            view?.findViewById<CvNewsList>(R.id.recomm_news_prv)?.setData(refresh, bean, view?.findViewById(R.id.refresh_layout))
            if (refresh) view?.findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showContent()
        }
        request.onError { _: RecommNewsBean? ->
            view?.findViewById<CvNewsList>(R.id.recomm_news_prv)?.setSmartError(refresh, view?.findViewById(R.id.refresh_layout))
            // A failed load-more leaves the page content as it is. Only a failed refresh switches
            // to the error state and posts false on "closeTopNewsLoading".
            if (refresh) {
                view?.findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart()
                EventBus.post(false, "closeTopNewsLoading")
            }
        }
        request.execute()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    fun silentLoginRefresh() {
        silentSwitchRefresh()
    }

    /**
     * Reloads page 1 and scrolls back to the top, so the new first page is in view after a major
     * or login change.
     */
    fun silentSwitchRefresh() {
        getData()
        view?.findViewById<PScrollView>(R.id.psv)?.scrollTo(0, 0)
    }

}
