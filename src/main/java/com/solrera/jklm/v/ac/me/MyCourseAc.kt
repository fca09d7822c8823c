/*
 * Hosts a two-page pager holding MyCourseBigFm and MyAskBigFm under two tab labels. Tab clicks and
 * page swipes both go through toggle, so one label is always the selected one, and the "ask"
 * intent extra decides the starting state.
 */
package com.solrera.jklm.v.ac.me

import android.os.Bundle
import android.view.View
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.ac.server.CacheAc
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.fm.me.MyAskBigFm
import com.solrera.jklm.v.fm.me.MyCourseBigFm
import lib.code.core.utils.ActivityUtils
import win.zwping.code.review.PTextView
import win.zwping.code.review.PViewPager

/**
 * <pre>
 * 我的课程/问答
 * </pre>
 */
class MyCourseAc : BaseAc() {
    override fun doBusiness() {

    }

    /**
     * Passing true selects course_ptv and deselects ask_ptv, and false does the reverse; a missing
     * view is skipped.
     */
    private fun toggle(course: Boolean) {
        findViewById<PTextView>(R.id.course_ptv)?.setSelected(course)
        findViewById<PTextView>(R.id.ask_ptv)?.setSelected(!course)
    }

    override fun bindLayout() = R.layout.ac_my_course
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        // Falls back to true when the extra is absent or there is no intent.
        var ask = intent?.getBooleanExtra("ask", true) ?: true
        findViewById<Bar>(R.id.bar)?.setMenuClickListener { v ->
            ActivityUtils.startActivity(CacheAc::class.java)
        }
        toggle(ask)
        setSafeClickLis(findViewById(R.id.course_ptv), View.OnClickListener {
            findViewById<PViewPager>(R.id.pvp)?.setCurrentItem(0)
            toggle(true)
        })
        setSafeClickLis(findViewById(R.id.ask_ptv), View.OnClickListener {
            findViewById<PViewPager>(R.id.pvp)?.setCurrentItem(1)
            toggle(false)
        })
        // Index 0 is MyCourseBigFm and 1 is MyAskBigFm, matching the indices the click handlers
        // pass; a swipe re-runs toggle with position == 0.
        findViewById<PViewPager>(R.id.pvp)?.setAdapterFm(supportFragmentManager, listOf(MyCourseBigFm(), MyAskBigFm()))?.addOnPageChangeListener(object : PViewPager.OnPageSelectedListener {
            override fun onPageSelected(position: Int) {
                toggle(position == 0)
            }
        })
        // "ask" 为 false 时切到问答页
        if (!ask) {
            findViewById<PViewPager>(R.id.pvp)?.setCurrentItem(1)
        }


    }
}
