/*
 * Puts the user's courses and live courses into a pager as child fragments and links it to a tab
 * indicator, whose titles "我的课程" and "我的直播课" must stay in the same order as the fragment list.
 */
package com.solrera.jklm.v.fm.me

import android.os.Bundle

import app.common.AppHelper
import app.ui.base.BaseFragment

import com.solrera.jklm.R

import j.a.a.e.ResUtils

import kotlinx.android.synthetic.main.fm_my_course_big.view.*

class MyCourseBigFm : BaseFragment() {

    override fun bindLayout(): Int = R.layout.fm_my_course_big

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun doBusiness() {
        view!!.pvp?.setAdapterFm(
            childFragmentManager, listOf(
                MyCourseFm(), MyLiveFm()
            )
        )
        AppHelper.instance.initMagicIndicator(
            context,
            listOf("我的课程", "我的直播课"),
            view!!.magic_indicator,
            view!!.pvp,
            ResUtils.getColor(context, R.color.m_303133),
            ResUtils.getColor(context, R.color.m_303133)
        )
    }
}
