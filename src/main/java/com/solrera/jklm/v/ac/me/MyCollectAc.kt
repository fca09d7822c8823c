/*
 * Shows collected courses and collected news in a two-page pager, with an edit mode driven by the
 * bar menu. The edit state is not kept in a field: it is read back from the menu text, which
 * expandFm sets to "取消编辑" while editing and to "编辑" otherwise. expandFm, also reachable through
 * ExpandFmCallback, passes the edit flag only to the fragment on the current page and turns it off
 * on the other one. Changing pages leaves edit mode.
 */
package com.solrera.jklm.v.ac.me

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.common.AppHelper
import app.listener.ExpandFmCallback
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.fm.me.MyCollectCourseFm
import com.solrera.jklm.v.fm.me.MyCollectNewsFm
import j.a.a.e.ResUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import win.zwping.code.review.PViewPager

@SuppressLint("SetTextI18n")
class MyCollectAc : BaseAc(), ExpandFmCallback {

    override fun bindLayout(): Int {
        return R.layout.ac_my_collect
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        // Toggles edit mode based on whatever the menu text currently shows.
        findViewById<Bar>(R.id.bar)?.setMenuClickListener { expandFm(!isExpand(), true) }
    }

    override fun doBusiness() {
        findViewById<PViewPager>(R.id.pvp)?.run {
            setAdapterFm(
                supportFragmentManager, arrayListOf<Fragment>(MyCollectCourseFm(), MyCollectNewsFm())
            )?.addOnPageChangeListener(object : PViewPager.OnPageSelectedListener {
                override fun onPageSelected(position: Int) {
                    // Switching tabs turns editing off on both fragments and resets the menu text.
                    if (isExpand()) expandFm(false, true)
                }

            })
        }

        AppHelper.createNavigator(
            this,
            arrayListOf("收藏的课程", "收藏的新闻"),
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<PViewPager>(R.id.pvp),
            ResUtils.getColor(this, R.color.m_303133),
            ResUtils.getColor(this, R.color.m_303133)
        )

    }

    /**
     * Any text other than "编辑", including a missing bar or missing menu text, counts as editing.
     */
    fun isExpand(): Boolean {
        return findViewById<Bar>(R.id.bar)?.menuPtv?.content != "编辑"
    }

    override fun expandFm(isExpandableEvent: Boolean, isChildClick: Boolean) {
        findViewById<Bar>(R.id.bar)?.setMenuTxt(if (isExpandableEvent) "取消编辑" else "编辑")
        // Only clicks from the child fragments reach the pages; other calls only set the menu text.
        if (isChildClick) { // 处理 点击 子fm 子item

            findViewById<PViewPager>(R.id.pvp)?.currentItem?.let {
                // 处理当前展示的fm
                (findViewById<PViewPager>(R.id.pvp)?.adapterFm?.getItem(0) as MyCollectCourseFm).expandWithDefaults(if (it == 0) isExpandableEvent else false)
                (findViewById<PViewPager>(R.id.pvp)?.adapterFm?.getItem(1) as MyCollectNewsFm).expandWithDefaults(if (it == 1) isExpandableEvent else false)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
