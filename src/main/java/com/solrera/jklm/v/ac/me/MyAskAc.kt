/*
 * Shows two question lists in a pager: hot questions and the user's own, each a MyAskFm set to
 * type 0 or 1. AppHelper.createNavigator binds the tab titles in the same order. The bar menu
 * opens PreAskAc, and an "askSuc" bus event moves the pager to the second tab.
 */
package com.solrera.jklm.v.ac.me

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import app.common.AppHelper
import lib.code.core.utils.ActivityUtils as ActivityStarter
import lib.common.frame.EventBus as MsgBus
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.fm.me.MyAskFm
import net.lucode.hackware.magicindicator.MagicIndicator
import win.zwping.code.review.PViewPager

@SuppressLint("SetTextI18n")
class MyAskAc : BaseAc() {

    override fun bindLayout(): Int {
        return R.layout.ac_my_ask
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        findViewById<Bar>(R.id.bar)?.setMenuClickListener { ActivityStarter.start(PreAskAc::class.java) }

        findViewById<PViewPager>(R.id.pvp)?.setAdapterFm(
            supportFragmentManager, arrayListOf<MyAskFm>(MyAskFm().setType(0), MyAskFm().setType(1)))

        AppHelper.createNavigator(
            this,
            arrayListOf("热门提问", "我的提问"),
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<PViewPager>(R.id.pvp),
            Color.parseColor("#303133"),
            Color.parseColor("#303133")
        )

    }


    override fun doBusiness() {
        // Page 1 is the type-1 fragment, the user's own questions, so the newly posted question's
        // list comes into view.
        MsgBus.observe(this, "askSuc") {
            findViewById<PViewPager>(R.id.pvp)?.setCurrentItem(1)
        }
    }


}
