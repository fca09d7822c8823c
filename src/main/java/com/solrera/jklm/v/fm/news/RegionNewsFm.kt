/*
 * Shows a paged news list for one category, chosen by type through setType, with a row for picking
 * a region. When type is "99", the list is filtered by the saved region, the picker row is shown,
 * and loading stops early until a region exists. The region code and name come from SpHelper under
 * keys built from the value stored at "jdoe_login_phone", so they are kept per account, with
 * general keys as a fallback. Each response's news_list is wrapped into a RecommNewsBean so the
 * shared CvNewsList can display it.
 */
package com.solrera.jklm.v.fm.news

import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.ApiConfig
import app.common.AppHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.news.RecommNewsBean
import com.solrera.jklm.bean.news.RegionNewsBean
import com.solrera.jklm.v.ac.login.SelectRegionAc
import com.solrera.jklm.v.cv.CvNewsList
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils
import frame.kit.common.util.setVisible
import lib.common.frame.EventBus
import frame.kit.core.SpHelper
import common.frame.http.Http
import app.ui.base.BaseFragment
import win.zwping.code.review.PTextView
import win.zwping.code.utils.SpanUtil

class RegionNewsFm : BaseFragment() {

    @JvmField
    var type: String? = null

    override fun bindLayout(): Int {
        return R.layout.fm_region_news
    }

    override fun initView(savedInstanceState: Bundle?) {
        // isRegion is read once here, so type has to be set before the view is created for the
        // picker row to match.
        view?.findViewById<RelativeLayout>(R.id.check_other_ptv).setVisible(isRegion)
        view?.findViewById<RelativeLayout>(R.id.check_other_ptv)?.setOnClickListener {
            ActivityUtils.start(BundleUtils.toBundle(Param("origin", "regionNews")), SelectRegionAc::class.java)
        }
        view?.findViewById<CvNewsList>(R.id.prv)?.init()
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { getData() }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener { getData(false) }
        // autoRefresh goes through the refresh listener above and reloads page 1 with the region
        // saved most recently.
        EventBus.register(context, "modifyAddress") { view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh() }
        EventBus.register(context, "silentSelectedMajor") { silentSwitchRefresh() }
        AppHelper.addLoginRefreshCallback(context) { silentLoginRefresh() }
        EventBus.register(context, "reLoadTopNews") { getData() }
    }

    override fun doBusiness() {
        getData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a region picked in SelectRegionAc shows on return. An empty or
        // null region gives the fixed prompt, otherwise the name in #007AFF followed by a fixed
        // suffix, with a null name treated as "".
        if (StringUtils.isEmpty(newsRegion)) view?.findViewById<PTextView>(R.id.check_ptv)?.text = "点击选择城市查看地方新闻" else {
            val util = SpanUtil.with(view?.findViewById<PTextView>(R.id.check_ptv))
            util.append(newsRegionName ?: "")
            util.setForegroundColor(Color.parseColor("#007AFF"))
            util.append(" 点击选择其它城市")
            util.create()
        }
    }

    /**
     * The regional tab with no region stops the refresh or load-more and returns without a request. Other tabs
     * go on to load.
     */
    private fun getData(refresh: Boolean = true) {
        // the regional tab has nothing to load until a region is chosen
        if (isRegion && StringUtils.isEmpty(newsRegion)) {
            // The refresh or the load-more that started is finished here, because no response will
            // come to finish it.
            if (refresh) view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            else view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            return
        }
        val request = Http.create(context, ApiConfig.regionNewsUrl(), RegionNewsBean())
        request.addParam("area", newsRegion)
        // the list's tag holds the last loaded page
        request.addParam("page", if (refresh) 1 else ((view?.findViewById<CvNewsList>(R.id.prv)?.tag?.toString()
            ?.toInt() ?: 1) + 1))
        // cid carries type unchanged, and a null type is passed as it is.
        request.addParam("cid", type)
        request.addParam("area", if (isRegion) newsRegion else "")
        request.onSuccess { bean: RegionNewsBean? ->
            // news list
            view?.findViewById<CvNewsList>(R.id.prv)?.setData(refresh, RecommNewsBean().also { r ->
                r.data = RecommNewsBean.DataBean().also { d -> d.news_list = bean?.data?.news_list }
            }, view?.findViewById(R.id.refresh_layout))
        }
        request.onError { _: RegionNewsBean? ->
            view?.findViewById<CvNewsList>(R.id.prv)?.setSmartError(refresh, view?.findViewById(R.id.refresh_layout))
        }
        request.execute()
    }

    /**
     * It is false for a null type and for any string other than "99".
     */
    private val isRegion: Boolean
        get() = "99" == type

    fun setType(type: String?): RegionNewsFm {
        this.type = type
        return this
    }

    fun silentLoginRefresh() {
        silentSwitchRefresh()
    }

    fun silentSwitchRefresh() {
        // For the "99" type with no saved region, getData returns early, and the scroll still
        // runs.
        getData()
        view?.findViewById<RecyclerView>(R.id.prv)?.scrollTo(0, 0)
    }

    companion object {
        /**
         * The key is the stored "jdoe_login_phone" value followed by a fixed suffix. If that value
         * is "X", the key is "Xdevkit_top_news_region".
         */
        fun getNewsRegionKey(): String {
            return (SpHelper.get("jdoe_login_phone") + "devkit_top_news_region")
        }

        fun getNewsRegionNameKey(): String {
            return (SpHelper.get("jdoe_login_phone") + "devkit_top_news_region_name")
        }

        val newsRegionName: String?
            get() {
                // Uses the same fallback as newsRegion, here to "jdoe_region_name". An empty saved
                // name is kept as it is.
                var regionName = SpHelper.get(getNewsRegionNameKey())
                if (regionName == null) {
                    regionName = SpHelper.get("jdoe_region_name")
                }
                return regionName
            }

        /**
         * Falls back to the general "jdoe_region" only when no region was saved under this
         * account's key. An empty saved value is returned as it is.
         */
        val newsRegion: String?
            get() {
                var region = SpHelper.get(getNewsRegionKey())
                if (region == null) {
                    region = SpHelper.get("jdoe_region")
                }
                return region
            }
    }
}
