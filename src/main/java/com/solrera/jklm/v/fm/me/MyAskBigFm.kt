/*
 * Puts two MyAskFm pages, type 0 then type 1, into the pager pvp and links a two-title tab
 * navigator in magic_indicator to it. The tab titles follow the page order, and both colour
 * arguments are the same.
 */
package com.solrera.jklm.v.fm.me

import android.os.Bundle
import app.common.AppHelper
import app.ui.base.BaseFragment
import com.solrera.jklm.R
import kotlinx.android.synthetic.main.fm_my_course_big.*
import j.a.a.e.ResUtils

class MyAskBigFm : BaseFragment() {
    override fun bindLayout(): Int = R.layout.fm_my_course_big

    override fun initView(savedInstanceState: Bundle?) {
        pvp?.apply {
            setAdapterFm(childFragmentManager, listOf(MyAskFm().setType(0), MyAskFm().setType(1)))
        }
        AppHelper.createNavigator(context, listOf("热门提问", "我的提问"),
            magic_indicator, pvp,
            ResUtils.getColor(context, R.color.m_303133),
            ResUtils.getColor(context, R.color.m_303133)
        )
    }

    override fun doBusiness() {

    }
}
