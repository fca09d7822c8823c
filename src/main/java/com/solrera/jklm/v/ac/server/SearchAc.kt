/*
 * Search screen with a cached search history and a server-fed list of hot keywords. The companion
 * functions read and write one history bean in CacheUtils under "jdoe_lately_search", and match
 * entries to the cached "jdoe_login_phone". The activity shows hot and recent keywords in two
 * TagFlowLayouts, and each layout's adapter is built over a mutable list. Half a second after each
 * onResume, the recent list is reloaded from the cache and hot keywords are requested. A tapped
 * tag or a submitted query is recorded, then the detail screen opens with it under "key".
 */
package com.solrera.jklm.v.ac.server

import android.os.Bundle
import android.view.View
import app.common.ApiConfig
import com.zhy.view.flowlayout.TagAdapter
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.search.SearchHotListBean
import com.solrera.jklm.bean.service.LatelySearchCusBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import common.core.util.tools.ThreadUtils as HandlerUtils
import lib.core.common.util.StringUtils
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import j.a.a.e.ViewSizeUtils as ViewUtils
import core.lib.app.Prefs as CacheUtils
import win.zwping.code.review.PEditText
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView
import win.zwping.frame.comm.CommPop
import java.util.ArrayList

class SearchAc : BaseAc() {

    companion object {

        /**
         * 添加一个搜索记录
         */
        fun addLatelySearch(name: String?) {
            // Null or empty names are ignored, so nothing is stored for a blank query.
            if (!StringUtils.isNotEmpty(name)) {
                return
            }
            var cacheBean: LatelySearchCusBean = CacheUtils.get("jdoe_lately_search")
            if (StringUtils.isEmpty(cacheBean)) {
                cacheBean = LatelySearchCusBean()
                // The first search ever creates the bean with a one-element list.
                cacheBean.data = listOf(LatelySearchCusBean.CusData(name))
            } else {
                val cusDatas = cacheBean.data as ArrayList<LatelySearchCusBean.CusData>
                // New entries go to index 0, so the stored list runs newest first. Duplicates are
                // kept here; getLateLy removes them when reading.
                cusDatas.add(0, LatelySearchCusBean.CusData(name))
            }
            CacheUtils.put("jdoe_lately_search", cacheBean)
        }

        /**
         * 隐藏当前登录手机号的搜索记录
         */
        fun clearLately() {
            val cacheBean: LatelySearchCusBean = CacheUtils.get("jdoe_lately_search")
            if (StringUtils.isNotEmpty(cacheBean)) {
                val data = cacheBean.data
                // Entries are only marked invisible, never removed, and only those whose phone
                // equals the current login phone are touched.
                for (d in data!!) {
                    if (d.phone == CacheUtils.getString("jdoe_login_phone")) {
                        d.visibled = false
                    }
                }
                CacheUtils.put("jdoe_lately_search", cacheBean)
            }
        }

        /**
         * 获取最近的10条搜索数据
         */
        fun getLateLy(): List<String>? {
            val result: MutableList<String> = ArrayList()
            val cusBean: LatelySearchCusBean = CacheUtils.get("jdoe_lately_search")
            if (StringUtils.isNotEmpty(cusBean)) {
                val phone = CacheUtils.getString("jdoe_login_phone")
                val datas = cusBean.data
                for (data in datas!!) {
                    // Hidden entries and entries belonging to another phone are skipped.
                    if (!data.visibled || data.phone != phone) {
                        continue
                    }
                    var isHadKey = false
                    // A linear scan removes repeats. Because storage is newest first, the most
                    // recent occurrence wins: stored [b, a, b] yields [b, a].
                    for (r in result) {
                        if (r == data.keyword) {
                            isHadKey = true
                            break
                        }
                    }
                    if (!isHadKey) {
                        result.add(data.keyword!!)
                    }
                    // Returns once ten distinct keywords are collected, so older entries are not
                    // read.
                    if (result.size >= 10) { // just only 10 data
                        return result
                    }
                }
            }
            return result
        }
    }

    /**
     * Both lists are handed to the tag adapters by reference. They must be changed in place
     * (clear/add) and followed by notifyDataChanged, never reassigned, or the adapters keep
     * showing the old list.
     */
    private var hotData: MutableList<String>? = null
    private var latelyData: MutableList<String>? = null
    override fun bindLayout(): Int {
        return R.layout.ac_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        getImBar().statusBarView(findViewById<View>(R.id.status_v))?.init()
        setAutoHideKB()
        findViewById<PTextView>(R.id.cancel_ptv)?.setOnClickListener {
            finish()
        }
        hotData = ArrayList()
        latelyData = ArrayList()
        // The hot layout renders each string in hotData with the item_search layout.
        findViewById<TagFlowLayout>(R.id.hot_flow_ly)?.setAdapter(object : TagAdapter<String>(hotData) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val hot = ViewUtils.inflate(this@SearchAc, R.layout.item_search, parent)
                val titlePtv = hot.findViewById<PTextView>(com.dramevia.wk.R.id.title_ptv)
                titlePtv?.text = t
                return hot
            }
        })
        findViewById<TagFlowLayout>(R.id.hot_flow_ly)?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                // The position indexes the same hotData list that the adapter draws from, so the
                // tapped tag and the searched word match.
                toSearch(hotData!![position])
                return true
            }
        })
        findViewById<TagFlowLayout>(R.id.lately_flow_ly)?.setAdapter(object : TagAdapter<String>(latelyData) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val hot = ViewUtils.inflate(this@SearchAc, R.layout.item_search, parent)
                val titlePtv = hot.findViewById<PTextView>(com.dramevia.wk.R.id.title_ptv)
                titlePtv?.text = t
                return hot
            }
        })
        findViewById<TagFlowLayout>(R.id.lately_flow_ly)?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                toSearch(latelyData!![position])
                return true
            }
        })
        findViewById<PImageView>(R.id.empty_piv)?.setOnClickListener {
            // With no recent keywords shown, tapping the clear icon opens no dialog.
            if (StringUtils.isEmpty(latelyData)) {
                return@setOnClickListener
            }
            val pop = CommPop(this@SearchAc)
            pop.setContent("确认清空搜索记录吗 ?")
            pop.setConfirmText("清空")
            pop.setOnConfirmListener(object : CommPop.OnConfirmListener {
                override fun onConfirm(pop: CommPop, title: String) {
                    pop.dismiss()
                    // The cache is hidden first, then the in-memory list is emptied and the layout
                    // refreshed, so the screen and the next onResume agree.
                    clearLately()
                    latelyData?.clear()
                    findViewById<TagFlowLayout>(R.id.lately_flow_ly)?.adapter?.notifyDataChanged()
                }
            })
            pop.showPop()
        }
        findViewById<PEditText>(R.id.search_pet)?.setOnSearchListener { search ->
            toSearch(search)
            // The field is emptied after each submitted search.
            findViewById<PEditText>(R.id.search_pet)?.setText(null)
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh runs 500 ms after resume and only when isChangeUi is true.
        HandlerUtils.postDelayed({
            if (isChangeUi) {
                // Each getLateLy call rereads the cache. The title and clear icon are hidden
                // together when the current phone has no visible history.
                val isVisibleLately = if (StringUtils.isNotEmpty(getLateLy())) View.VISIBLE else View.GONE
                findViewById<PTextView>(R.id.lately_search_ptv)?.visibility = isVisibleLately
                findViewById<PImageView>(R.id.empty_piv)?.visibility = isVisibleLately
                // Contents are replaced in place so the adapter's list reference stays valid.
                latelyData?.clear()
                if (StringUtils.isNotEmpty(getLateLy())) {
                    latelyData?.addAll(getLateLy()!!)
                }
                findViewById<TagFlowLayout>(R.id.lately_flow_ly)?.adapter?.notifyDataChanged()
                // The hot keyword request shows the default loading view. On success it replaces
                // hotData with the returned list_info.
                val serverAgent = Http.beCan(this@SearchAc, ApiConfig.Companion.hotSearchUrl(), SearchHotListBean())
                serverAgent.defaultLoading()
                serverAgent.complete()
                serverAgent.success(object : OnSuccessCallback<SearchHotListBean> {
                    override fun onSuccess(bean: SearchHotListBean?) {
                        hotData?.clear()
                        val listInfo: List<String> = bean!!.data?.list_info!!
                        for (l in listInfo) {
                            hotData!!.add(l)
                        }
                        findViewById<TagFlowLayout>(R.id.hot_flow_ly)?.adapter?.notifyDataChanged()
                    }
                })
                serverAgent.request()
            }
        }, 500)
    }

    override fun doBusiness() {

    }

    /**
     * The term is recorded before navigating, so it appears first in recent history when this
     * screen resumes.
     */
    private fun toSearch(search: String) {
        addLatelySearch(search)
        ActivityUtils.gotoActivity(BundleUtils.createBundle(Param("key", search)), SearchDeAc::class.java)
    }
}
