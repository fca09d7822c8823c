/*
 * Builds a screen for picking a major, where a vertical tab list on the left drives a pager of
 * SelectMajorFm pages and a background list draws the highlight for the selected tab. initView
 * sets up the bar and that background list, then observes SelectMajorLoader. When the observed
 * area name differs from the one shown in the bar, it calls getData, and the response goes to
 * initType, which builds the tabs and pages. The region comes from the loader's current data, or
 * else from the cached "jdoe_region". If neither is set, region selection opens, and a popup asks
 * for a region. onDestroy releases the loader.
 */
package com.solrera.jklm.v.ac.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.common.ApiConfig
import app.data.user.SelectMajorLoader
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.main.SelectMajorBean
import com.solrera.jklm.bean.service.AllMajorBean
import com.solrera.jklm.v.ac.login.SelectRegionAc
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.fm.main.SelectMajorFm
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import core.lib.app.Prefs as CacheUtils
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.code.core.utils.ActivityUtils
import j.a.a.e.ResUtils
import lib.core.common.util.StringUtils
import q.rorbin.verticaltablayout.adapter.SimpleTabAdapter
import q.rorbin.verticaltablayout.widget.ITabView.TabTitle
import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.widget.TabView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PViewPager
import win.zwping.frame.comm.CommPop

class SelectMajorAc : BaseAc() {

    /**
     * When non-empty, this limits the tabs to navigate entries whose key matches it, and each
     * fragment is told it is set.
     */
    private val privateKey: String? by lazy { intent?.getStringExtra("key") }

    // 主要根据地区 和专业lei来请求
    public fun getData() {
        // profession is always sent empty. Only a success callback is registered here, so initType
        // runs only on success.
        val request = Http.request(
            this,
            ApiConfig.Companion.selectMajorUrl(), SelectMajorBean()
        )
        request.param("profession", "")
        request.param(
            "region",
            (SelectMajorLoader.current().getData()?.curAreaBean?.area_id ?: CacheUtils.getString("jdoe_region"))
        )
        request.callback(object : OnSuccessCallback<SelectMajorBean> {
            override fun onSuccess(bean: SelectMajorBean?) {
                initType(bean)
            }
        })
        request.execute()
    }

    // 初始化需不需要特定的位置
    private fun initType(bean: SelectMajorBean?) {
        // 过滤不需要的部分
        var target = bean?.data?.navigate
            ?.filter { StringUtils.isEmpty(privateKey) || privateKey == it.key.toString() }
            ?: return

        // 创建一个集合，来存放frament
        val fms = ArrayList<Fragment>(target.map { SelectMajorFm().setKey(it.key.toString(), intent?.getStringExtra("intent"),intent?.getStringExtra("privateDir"),intent?.getStringExtra("token") ,intent?.getStringExtra("fixedPosition"),StringUtils.isNotEmpty(privateKey)) })
        // There is one fragment per filtered entry, in target's order, so tab position i maps to
        // page i.
        findViewById<PViewPager?>(R.id.pvp)?.setAdapterFm(supportFragmentManager, fms)
        findViewById<PViewPager?>(R.id.pvp)?.setOffscreenPageLimit(5)

        // 构建左边的参数
        findViewById<VerticalTabLayout?>(R.id.vtl)?.setTabAdapter(object : SimpleTabAdapter() {
            // The title builder sets only the color (the same for selected and unselected) and a
            // size of 14.
            override fun getCount(): Int = target.size
            override fun getTitle(position: Int): TabTitle {
                val builder = TabTitle.Builder()
                builder.setTextColor(ResUtils.getColor(this@SelectMajorAc, R.color.m_232736),
                    ResUtils.getColor(this@SelectMajorAc, R.color.m_232736))
                builder.setTextSize(14)
                return builder.build()
            }
        })

        // 如果需要选中
        privateKey?.takeIf { StringUtils.isNotEmpty(it) }?.let { single ->
            target.indexOfLast { it.key == single.toInt() }.coerceAtLeast(0).let {
                // 取最后一个匹配的位置，没有匹配时为 0
                if (it != 0) findViewById<VerticalTabLayout?>(R.id.vtl)?.setTabSelected(it)
            }
        }

        // 让 vtl 与 pvp 进行联动
        findViewById<VerticalTabLayout?>(R.id.vtl)?.addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabView?, position: Int) {
                // Exactly one entry gets bg_select set to true, and the background list is redrawn
                // with it. The pager then jumps without animation.
                target.forEachIndexed { index, it -> it.bg_select = (index == position) }
                findViewById<PRecyclerView?>(R.id.vtl_bg_prv)?.setNewData(target)
                findViewById<PViewPager?>(R.id.pvp)?.setCurrentItem(position, false)
            }

            override fun onTabReselected(tab: TabView?, position: Int) {
            }
        })
        // The listener was added after the preselect call above, so it did not fire for that call.
        // This line syncs bg_select with the current tab instead, falling back to 0 when the tab
        // layout is missing.
        target.forEachIndexed { index, it ->
            it.bg_select = (index == (findViewById<VerticalTabLayout?>(R.id.vtl)?.getSelectedTabPosition()
                ?: 0))
        }
        findViewById<PRecyclerView?>(R.id.vtl_bg_prv)?.setNewData(target)
        // With no privateKey, the default tab comes from the direction id, taken from the intent
        // or the cache. The cached AllMajorBean is searched for the major type that owns that
        // direction, and the last match wins.
        if (StringUtils.isEmpty(privateKey)) {
            val privateDir =
                intent?.getStringExtra("privateDir") ?: CacheUtils.getString("jdoe_direction")
            var pos: String? = null
            val chooseBean = CacheUtils.getObject("app_all_major") as AllMajorBean?
            chooseBean?.data?.forEach { it1 ->
                it1.direction?.forEach {
                    if (it.id == privateDir) pos = it1.type
                }
            }
            var index = 0
            // Here navigate is unfiltered, which equals target because privateKey is empty. For
            // example, with keys [3,5,8] and pos "5": index becomes 1, bg_select becomes
            // [false,true,false], and the pager and tabs move to 1. If nothing matches, index
            // stays 0 and every bg_select is false.
            pos?.let { pos0 ->
                bean?.data?.navigate?.forEachIndexed { index1, it ->
                    val el = (it.key.toString() == pos0)
                    if (el)index = index1
                    it.bg_select =el
                }

                findViewById<PRecyclerView?>(R.id.vtl_bg_prv)?.setNewData(bean?.data?.navigate)
                findViewById<PViewPager?>(R.id.pvp)?.setCurrentItem(index, false)
                findViewById<VerticalTabLayout?>(R.id.vtl)?.setTabSelected(index)
            }
            // Writes the found type and index to standard output.
            System.out.println("${pos}-----$index")
        }

    }


    override fun bindLayout(): Int = R.layout.ac_select_major_new
    override fun initView(savedInstanceState: Bundle?) {
        getImBar().fitsSystemWindows(true)?.init()
        // The bar menu shows a location icon, and tapping it opens region selection.
        findViewById<Bar?>(R.id.bar)?.menuPtv?.setDrawableLeft(R.mipmap.course_loc_icon)
        findViewById<Bar?>(R.id.bar)?.setMenuClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityUtils.startActivity(SelectRegionAc::class.java)
            }
        })
        // Each row shows the entry name, and its selected state mirrors bg_select. This is how the
        // tab highlight is drawn.
        findViewById<PRecyclerView?>(R.id.vtl_bg_prv)?.setAdapterSup(
            SelectMajorBean.DataBean.NavigateBean(),
            object : ItemConverter<SelectMajorBean.DataBean.NavigateBean> {
                override fun convert(itemHolder: ItemHolder<SelectMajorBean.DataBean.NavigateBean>) {
                    itemHolder.helper.setText(R.id.title_ptv, itemHolder.item?.name)
                        .itemView.isSelected = itemHolder.item?.bg_select ?: false
                }
            }
        )


        SelectMajorLoader.observe(this, object : Observer<SelectMajorBean> {
            override fun onChanged(t: SelectMajorBean?) {
                val curAreaBean = t?.data?.curAreaBean
                // The popup is shown only when both the observed area_name and the cached region
                // are empty.
                regionEmptyPop.showIf(
                    StringUtils.isAllEmpty(
                        curAreaBean?.area_name,CacheUtils.getString("jdoe_region")
                    )
                )
                regionEmptyPop.setDismissListener(object : CommPop.OnDismissListener {
                    override fun onDismiss() {
                        // The check uses area_id on the loader's current data, not the observed
                        // name. If it is still empty when the popup closes, the activity finishes.
                        if (StringUtils.isEmpty(
                                SelectMajorLoader.current().getData()?.curAreaBean?.area_id
                            )
                        ) finish()
                    }
                })
                // This reads the bar text before it is updated. trim drops the leading space that
                // setMenuTxt adds, so " X" compares equal to "X".
                val regionName =
                    findViewById<Bar>(R.id.bar)?.menuPtv?.content?.trim()?.toString()

                val areaName = curAreaBean?.area_name ?: CacheUtils.getString("jdoe_region_name") ?: "地区"
                findViewById<Bar?>(R.id.bar)?.setMenuTxt(" $areaName")
                // "地区" is the fallback shown when no name is known, so no request is made. A
                // request is sent only when the shown name actually changes.
                if (areaName != "地区" && (regionName != areaName)) {
                    getData()
                }
            }
        })

        // 开始的地区没有选定
        if (StringUtils.isAllEmpty(
                CacheUtils.getString("jdoe_region"),
                SelectMajorLoader.current().getData()?.curAreaBean?.area_id
            )
        ) ActivityUtils.startActivity(SelectRegionAc::class.java)
    }

    override fun doBusiness() {
    }

    /**
     * The popup is created lazily on first use and reused for every later emission. Confirm opens
     * region selection.
     */
    private val regionEmptyPop by lazy {
        CommPop(this@SelectMajorAc).apply {
            setContent("请先选择地区")
            setConfirmTxt("前往选择")
            setConfirmListener(object : CommPop.OnConfirmListener {
                override fun onConfirm(pop: CommPop?, inputTxt: String?) {
                    ActivityUtils.startActivity(SelectRegionAc::class.java)
                }

            })
            build()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown, which frees the loader this screen observed.
        SelectMajorLoader.release()
    }
}
