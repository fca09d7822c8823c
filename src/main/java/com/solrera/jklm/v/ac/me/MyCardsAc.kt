/*
 * Shows the user's cards split into unused, used and expired pages in a pager, with the tab titles
 * passed to AppHelper.createNavigator in the same order as the fragments.
 */
package com.solrera.jklm.v.ac.me

import android.os.Bundle
import app.common.AppHelper
import app.ui.base.BaseFragment
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.fm.me.CardsExpiredFm
import com.solrera.jklm.v.fm.me.CardsUnUsedFm
import com.solrera.jklm.v.fm.me.CardsUsedFm
import j.a.a.e.ResUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import win.zwping.code.review.PViewPager

class MyCardsAc : BaseAc() {

    override fun bindLayout(): Int {
        return R.layout.ac_my_cards
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()

    }

    override fun doBusiness() {
        // A limit of 3 with three pages keeps every page alive once created, so switching tabs
        // does not rebuild them.
        findViewById<PViewPager>(R.id.pvp)?.offscreenPageLimit = 3
        findViewById<PViewPager>(R.id.pvp)?.setAdapterFm(
            supportFragmentManager, arrayListOf<BaseFragment>(CardsUnUsedFm(), CardsUsedFm(), CardsExpiredFm()))

        AppHelper.createNavigator(
            this,
            arrayListOf("未使用", "已使用","已过期"),
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<PViewPager>(R.id.pvp),
            ResUtils.getColor(this, R.color.m_303133),
            ResUtils.getColor(this,R.color.m_303133)
        )
    }
}
