/*
 * Shows cached items in a two-tab pager whose pages are the two CacheFirstFm instances kept in
 * fms, and shows a line with total and free storage. initView fills fms and wires the top bar, and
 * doBusiness attaches an adapter that serves those same instances. The menu label holds the edit
 * state: clicking it either enters edit mode or toggles select-all on the current page. Changing
 * pages, pressing back or tapping the return button first leaves edit mode. getFm and the adapter
 * rely on fms having been filled by initView.
 */
package com.dramevia.wk.view.ac.user

import android.content.Intent
import android.graphics.Color
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.View
import com.dramevia.wk.AppConfig
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.view.fm.me.CacheFirstFm
import kotlinx.android.synthetic.main.activity_my_cache.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.natives.review.lis.OnPageChangeListener
import win.zwping.plib.natives.utils.ConversionUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.SDCardUtil

class MyCacheActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {

    /**
     * The tab count sets the page count, so it must match the size of fms.
     */
    val tabs = listOf("已缓存", "正在缓存")
    var fms: MutableList<CacheFirstFm>? = null

    override fun bindLayout(): Int {
        return R.layout.activity_my_cache
    }

    override fun initIntentParameter(intent: Intent?) {

    }

    override fun initView() {
        imBar.statusBarDarkFont(true)?.statusBarColor(R.color.m_status_c)?.fitsSystemWindows(true)?.init()
        // Index 0 is built with true and index 1 with false, in the same order as tabs.
        fms = mutableListOf(CacheFirstFm(true), CacheFirstFm(false))
        bar?.setMenuListener(View.OnClickListener {
            // A label of "编辑" means edit mode is off; any other label means it is on, so a click
            // toggles select-all instead.
            when (bar?.menuTv?.text) {
                "编辑" -> {
                    // Edit mode starts only when the current page's adapter has data; with an
                    // empty list the label stays "编辑".
                    if (EmptyUtil.isNotEmpty(getFm().adapter?.data)) {
                        bar?.menuTv?.text = "全选"
                        getFm().enterEditMode()
                    }
                }
                else -> {
                    getFm().toggleAllSelect()
                }
            }
        })
        bar?.setReturnListener(View.OnClickListener { if (hideEt()) finish() })
        if (AppConfig.isLowStorage())
            cache_capacity_tv?.setBackgroundColor(Color.RED)
        // With low storage the text starts with the warning prefix, followed by total and free
        // sizes converted to readable units.
        cache_capacity_tv?.text = (if (AppConfig.isLowStorage()) "容量空间不足 " else "")
            .plus("总空间").plus(ConversionUtil.byte2FitMemorySize(SDCardUtil.getTotalSize()))
            .plus("/").plus("剩余").plus(ConversionUtil.byte2FitMemorySize(SDCardUtil.getAvailableSize()))
    }

    override fun doBusiness() {
        view_pager?.adapter = Adapter(supportFragmentManager)
        tab_layout?.setupWithViewPager(view_pager)
        view_pager?.addOnPageChangeListener(object : OnPageChangeListener() {
            // Both fragments leave edit mode and the label is reset, so the next menu click starts
            // edit mode on the new page.
            override fun onPageSelected(position: Int) {
                fms?.forEach {
                    it.exitEditMode()
                    bar?.menuTv?.text = "编辑"
                }
            }
        })
    }

    /**
     * Returns false after leaving edit mode when the current page's delete button is visible, so
     * the caller keeps the screen open; otherwise returns true.
     */
    private fun hideEt(): Boolean {
        //如果底部管理按钮可见,一般来说只有在编辑的时候才可见,那么点击返回的时候,先关闭编辑
        return if (getFm().delBtn?.visibility == View.VISIBLE) {
            getFm().exitEditMode()
            bar?.menuTv?.text = "编辑"
            false
        } else true
    }

    override fun onBackPressed() {
        if (hideEt()) super.onBackPressed()
    }

    inner class Adapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {
        /**
         * Returns the instances held in fms, so getFm reaches the same fragments the pager shows.
         */
        override fun getItem(position: Int): CacheFirstFm = fms!![position]

        override fun getCount(): Int = tabs.size
        override fun getPageTitle(position: Int): String = tabs[position]
    }

    private fun getFm(): CacheFirstFm = fms!![view_pager.currentItem]

    fun getBar() = bar
}
