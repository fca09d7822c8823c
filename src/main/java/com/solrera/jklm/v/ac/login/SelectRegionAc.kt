/*
 * Lets the user pick a region from a server list, from recent picks kept in the Prefs cache, or
 * from the device's located province, then records the pick and closes. doBusiness fills three
 * sources: the cached province or a permission-gated location lookup, the history tags, and the
 * region list, which is sorted and copied into regionShowData. regionData keeps the full sorted
 * list while regionShowData holds what the recycler shows, so search rebuilds only the copy and
 * row clicks, headers and side-bar scrolling read positions from it. selectRegion is the common
 * exit: it prepends the pick to history, stores it one of two ways depending on the origin extra,
 * and finishes.
 */
package com.solrera.jklm.v.ac.login

import android.os.Bundle
import android.text.Editable
import android.view.View

import app.common.ApiConfig
import shared.app.core.helper.ItemDividerDecoration
import base.app.common.helper.LocationHelper
import app.data.user.SelectMajorLoader
import shared.text.convert.TextConverter

import com.amap.api.location.AMapLocation
import com.nanchen.wavesidebar.WaveSideBarView
import com.yanzhenjie.permission.AndPermission
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.main.SelectMajorBean
import com.solrera.jklm.bean.service.CommTypeBean
import com.solrera.jklm.v.fm.news.RegionNewsFm
import com.solrera.jklm.v.helper.LoginHelper
import com.solrera.jklm.v.rv.EmptyV
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import core.lib.app.Prefs as CacheUtils
import lib.common.frame.EventBus
import app.ui.listener.EventListener
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import lib.code.core.utils.DensityUtils
import lib.core.common.util.StringUtils as EmptyUtils
import j.a.a.e.ViewSizeUtils as ViewUtils
import toolkit.base.code.view.listener.TextWatcherAdapter as SimpleTextWatcher

import win.zwping.code.review.PEditText
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PScrollView
import win.zwping.code.review.PTextView

import java.util.Collections

/**S===================================================3
 * 选择所在地
 *************************************************** */
class SelectRegionAc : BaseAc(), LoginHelper.SelectRegion {

    /**
     * Full sorted list from the region request; null until that request succeeds, so location
     * matching and search do nothing before then.
     */
    private var regionData: List<CommTypeBean.DataBean.AreaBean>? = null
    /**
     * Backs the recycler and must keep the adapter's order, since click positions and header
     * checks index into it.
     */
    private var regionShowData: ArrayList<CommTypeBean.DataBean.AreaBean>? = null
    override fun bindLayout(): Int = R.layout.ac_select_region

    override fun doBusiness() {
        getLoc()
        getHistorySelect()
        getServiceRegionData()
    }

    /**
     * Deduplicated recent picks, index-aligned with the history tags so a tag position maps
     * straight to an entry.
     */
    private var historyData: MutableList<CommTypeBean.DataBean.AreaBean>? = null

    /** 历史记录 */
    override fun getHistorySelect() {
        // Reads the same cache key that selectRegion writes; a missing or empty entry hides the
        // history label instead.
        val data = CacheUtils.get("demo_history_select_region") as CommTypeBean.DataBean?
        if (!EmptyUtils.isEmpty(data)) {
            findViewById<PTextView>(R.id.history_ptv)?.visibility = View.VISIBLE
            historyData = mutableListOf()
            val historyShowList = mutableListOf<String>()
            // Stored history is newest-first, so keeping the first occurrence of each name keeps
            // the latest pick: stored A, B, A, C gives tags A, B, C.
            for (area in data!!.area!!) {
                var have = false
                historyData!!.forEach { his ->
                    if (his.area_name == area.area_name) {
                        have = true
                        // This only leaves the current lambda call, so the scan goes on, but have
                        // stays true once any name has matched.
                        return@forEach
                    }
                }
                if (!have) {
                    historyData!!.add(area)
                    historyShowList.add(area.area_name!!)
                }
                // Checked after adding, so at most six tags appear even when more entries are
                // stored.
                if (historyData!!.size >= 6) break
            }

            findViewById<TagFlowLayout>(R.id.history_flow_ly)?.adapter = object : TagAdapter<String>(historyShowList) {
                override fun getView(parent: FlowLayout?, position: Int, t: String): View = ViewUtils.inflate(this@SelectRegionAc, R.layout.item_region_history, parent).apply {
                    findViewById<PTextView>(com.dramevia.wk.R.id.title_ptv)?.text = t
                }
            }
        } else findViewById<PTextView>(R.id.history_ptv)?.visibility = View.GONE
    }

    override fun getLoc() {
        // A non-empty cached province is shown as is; otherwise location permission is requested
        // and amap fills the label.
        val province = CacheUtils.getString("demo_AMAP_PROVINCE")
        if (!EmptyUtils.isEmpty(province)) findViewById<PTextView>(R.id.loc_ptv)?.text = province
        else permission()
    }

    override fun getServiceRegionData() {
        val http = Http.create(this, ApiConfig.urls.selectMajor(), SelectMajorBean())
        http.setSuccessCallback(object : OnSuccessCallback<SelectMajorBean> {
            override fun onSuccess(data: SelectMajorBean?) {
            }
        })
        http.execute()

        val http2 = Http.create(this, ApiConfig.urls.region(), CommTypeBean())
        http2.showLoading()
        http2.setSuccessCallback(object : OnSuccessCallback<CommTypeBean> {
            override fun onSuccess(data: CommTypeBean?) {
                regionData = data!!.data!!.area
                // Sorts in place by the upper-cased first character of index only, so entries
                // sharing a letter end up contiguous, which the row headers and side-bar offsets
                // rely on; null elements compare as equal.
                Collections.sort(regionData) { o1, o2 ->
                    if (o1 == null || o2 == null)
                        return@sort 0
                    val index = o1.index!!.substring(0, 1).toUpperCase().compareTo(o2.index!!.substring(0, 1).toUpperCase())
                    index
                }

                // A separate copy, so later searches can replace regionShowData without touching
                // regionData.
                regionShowData = arrayListOf()
                regionShowData?.addAll(regionData!!)
                findViewById<PRecyclerView>(R.id.prv)?.setNewData(regionShowData)
            }
        })
        http2.execute()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setAutoHideKB()
        getImBar().fitsSystemWindows(true)?.init()
        /* 定位 */
        findViewById<PTextView>(R.id.loc_ptv)?.setOnClickListener {
            // The label text is the state: the in-progress text only toasts, text containing the
            // failure message retries permission, and anything else is treated as a province name.
            if (findViewById<PTextView>(R.id.loc_ptv)?.content == "正在定位...")
                showToast("正在获取位置...")
            else if (findViewById<PTextView>(R.id.loc_ptv)?.content!!.contains("定位失败"))
                permission()
            else {
                if (EmptyUtils.isNotEmpty(regionData))
                    regionData!!.forEach {
                        // Matches when either name contains the other; the first match in sorted
                        // order is selected, and no match falls through to the error toast.
                        if (findViewById<PTextView>(R.id.loc_ptv)?.content?.let { it1 -> it.area_name!!.contains(it1) || it1.contains(it.area_name!!) } == true) {
                            selectRegion(it)
                            return@setOnClickListener
                        }
                    }
                showToast("当前位置异常 400")
            }
        }
        /* 历史记录 */
        findViewById<TagFlowLayout>(R.id.history_flow_ly)?.setOnTagClickListener { view, position, parent ->
            if (EmptyUtils.isNotEmpty(historyData))
                // The position comes from the adapter built over historyShowList, which lines up
                // with historyData.
                selectRegion(historyData!![position])
            true
        }
        val decoration = ItemDividerDecoration()
        // The predicate always returns true, so every row gets a divider.
        decoration.setDivider(1) { view, position -> true }
        findViewById<PRecyclerView>(R.id.prv).addItemDecoration(decoration)
        findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(CommTypeBean.DataBean.AreaBean()) { holder ->
            val index = holder!!.helper.adapterPosition
            holder.helper.setText(com.dramevia.wk.R.id.title_ptv, holder.item?.area_name)
                .setText(R.id.index_ptv, holder.item?.index)
                .setGone(R.id.index_ptv, if (index == 0) true else !(regionShowData!![index - 1].index == holder.item?.index))
        }?.setOnItemClickListener { _, _, position ->
            if (EmptyUtils.isNotEmpty(regionShowData))
                selectRegion(regionShowData!![position])
        }
        findViewById<PRecyclerView>(R.id.prv)?.adapterSup?.emptyView = EmptyV(this)
        /* 右侧索引 */
        findViewById<WaveSideBarView>(R.id.side_bar)?.setOnSelectIndexItemListener { str ->
            if (str == "#") {
                // The "#" entry scrolls the outer scroll view back to the top.
                findViewById<PScrollView>(R.id.psv)?.scrollTo(0, 0)
            } else if (EmptyUtils.isNotEmpty(regionShowData)) {
                // The set counts distinct index groups up to and including the match, so show is
                // the number of group headers above that row.
                val hashSet = hashSetOf<String?>()
                regionShowData!!.forEachIndexed { index, bean ->
                    hashSet.add(bean.index)
                    if (bean.index == str) {
                        val show = hashSet.size - 1
                        // Offset is the recycler's top plus 30dp per earlier header plus 45dp per
                        // earlier row: the fourth row with one earlier group gives y + 30dp +
                        // 135dp; it assumes those fixed row and header heights.
                        findViewById<PScrollView>(R.id.psv)?.scrollTo(0, findViewById<PRecyclerView>(R.id.prv).y.toInt() + show * DensityUtils.dp2px(30f) + index * DensityUtils.dp2px(40f + 5f))
                        return@setOnSelectIndexItemListener
                    }
                }
            }
        }
        /* 搜索 */
        findViewById<PEditText>(R.id.search_pet)?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Rebuilt from regionData on each change, keeping sorted order and matching either
                // the TextConverter output or the raw name; an empty query keeps every item whose
                // conversion is not null, because contains on an empty string is true.
                regionShowData = arrayListOf()
                if (regionData != null) {
                    regionData?.forEach {
                        val text = TextConverter.convert(it.area_name)
                        if (text != null && s != null && (text.contains(s) || it.area_name!!.contains(s))) {
                            regionShowData?.add(it)
                        }
                    }
                    findViewById<PRecyclerView>(R.id.prv)?.setNewData(regionShowData)
                }
            }
        })
        // silentSelectedMajor
        EventBus.observe(this, "silentSelectedMajor", object : EventListener<Int> {
            // Both events just close this screen, one through silentSwitchRefresh and one
            // directly.
            override fun onEvent(event: Int?) {
                silentSwitchRefresh()
            }
        })
        // homePageIntent
        EventBus.observe(this, "homePageIntent", object : EventListener<Int> {
            override fun onEvent(event: Int?) {
                finish()
            }
        })
    }

    fun amap() {
        // The texts set here are the ones the location click handler compares against, so they
        // must change together; updates are stopped after the first success or error.
        LocationHelper.getInstance().startLocation(this, object : LocationHelper.OnLocationListener {
            override fun onLocationError(errorCode: Int, errinfo: String?) {
                findViewById<PTextView>(R.id.loc_ptv)?.text = "定位失败"
                LocationHelper.getInstance().stopLocation()
            }

            override fun onLocationStart() {
                findViewById<PTextView>(R.id.loc_ptv)?.text = "正在定位..."
            }

            override fun onLocationSuccess(location: AMapLocation?) {
                findViewById<PTextView>(R.id.loc_ptv)?.text = location?.province
                LocationHelper.getInstance().stopLocation()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also stops location if the screen closes while a lookup is still running.
        LocationHelper.getInstance().stopLocation()
    }

    fun permission() {
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            .onGranted {
                amap()
            }.onDenied {
                // On denial the label gets the failure text, so the next tap on it asks for
                // permission again.
                println(it)
                if (AndPermission.hasAlwaysDeniedPermission(this, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
                    showToast("定位权限被完全拒绝，请前往手机设置中开启权限")
                } else {
                    showToast("权限获取失败，请重试")
                }
                findViewById<PTextView>(R.id.loc_ptv)?.text = "定位失败"
            }.start()
    }

    /** 选中地区，并记入历史记录 */
    override fun selectRegion(bean: CommTypeBean.DataBean.AreaBean) {
        // New picks go to index 0, giving the newest-first order getHistorySelect relies on;
        // duplicates are kept and the stored list is never trimmed here, only the display is
        // capped.
        val get = CacheUtils.get("demo_history_select_region") as CommTypeBean.DataBean?
        if (EmptyUtils.isEmpty(get)) {
            val data = CommTypeBean.DataBean()
            data.area = listOf(bean)
            CacheUtils.put("demo_history_select_region", data)
        } else {
            (get!!.area as ArrayList<CommTypeBean.DataBean.AreaBean>).add(0, bean)
            CacheUtils.put("demo_history_select_region", get)
        }

        // From the news screen the pick becomes the news region; the jdoe_region keys are seeded
        // only when empty, and modifyAddress is posted with 1.
        if (intent?.getStringExtra("origin") == "regionNews") {
            CacheUtils.put(RegionNewsFm.getNewsRegionKey(), bean.area_id)
            CacheUtils.put(RegionNewsFm.getNewsRegionNameKey(), bean.area_name)
            if (EmptyUtils.isEmpty(CacheUtils.getString("jdoe_region"))) {
                CacheUtils.put("jdoe_region", bean.area_id)
                CacheUtils.put("jdoe_region_name", bean.area_name)
            }
            EventBus.post(1, "modifyAddress")
            finish()
        } else {
            // For any other origin the pick is set as curAreaBean on the loaded data, and finish
            // is called once load returns.
            SelectMajorLoader.load {
                it?.data?.curAreaBean = bean
            }
            finish()
        }
    }

    /** 隐式切换后关闭该页面 */
    fun silentSwitchRefresh() {
        finish()
    }
}
