/*
 * Shows the user's orders as three MyOrderFm pages in a pager tied to a tab indicator. doBusiness
 * fills the pager first and then binds the tabs to it.
 */
package com.solrera.jklm.v.ac.me

import android.os.Bundle
import app.common.AppHelper
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.fm.me.MyOrderFm
import j.a.a.e.ResUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import win.zwping.code.review.PViewPager

/**
 * <pre>
 * 我的订单
 * </pre>
 */
class MyOrderAc : BaseAc() {
    override fun doBusiness() {
        // Page order matches the tab labels below: the untyped fragment for all orders, type 0 for
        // unpaid and type 1 for paid.
        val fmLy = listOf(MyOrderFm(), MyOrderFm().setType(0), MyOrderFm().setType(1))
        val vp = findViewById<PViewPager>(R.id.pvp)
        vp?.setAdapterFm(supportFragmentManager, fmLy)
        // A limit of 3 keeps all three pages alive when switching tabs.
        findViewById<PViewPager>(R.id.pvp)?.setOffscreenPageLimit(3)
        // 设置 类目
        AppHelper.instance.setupTabs(
                this,
                     listOf("全部", "待付款", "已付款"),
                findViewById<MagicIndicator>(R.id.magic_indicator),
                findViewById<PViewPager>(R.id.pvp),
        ResUtils.getColor(this, R.color.m_303133),
        ResUtils.getColor(this, R.color.m_303133)
        )
    }

    override fun bindLayout() = R.layout.ac_my_order
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
    }
}
