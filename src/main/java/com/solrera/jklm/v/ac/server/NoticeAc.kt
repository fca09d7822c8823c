/*
 * Shows notices in two tabs, "消息" and "活动", each a NoticeFm of type 1 or 2, in a pager with a
 * linked indicator. The Bar's menu text holds the edit state: "编辑" means not editing, and any
 * other text means editing. The return button, the back key and a page change all leave edit mode
 * when it is on. expandFm sets the menu text and, when asked, switches only the current page's
 * fragment into the new state.
 */
package com.solrera.jklm.v.ac.server

import android.os.Bundle
import app.common.AppHelper
import app.listener.ExpandFmCallback
import j.a.a.e.ResUtils
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.fm.server.NoticeFm
import net.lucode.hackware.magicindicator.MagicIndicator
import win.zwping.code.review.PViewPager

/**
 * 描述: 消息列表界面
 */
class NoticeAc : BaseAc(), ExpandFmCallback {
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        // In edit mode, return leaves edit mode instead of closing the screen.
        findViewById<Bar>(R.id.bar)?.apply { setReturnClickListener {
            if (isExpand()) expandFm(false, true)
            else finish()
        } }?.setMenuClickListener {
            // Toggles: text "编辑" passes true to enter edit mode, and any other text passes false
            // to leave it.
            expandFm(findViewById<Bar>(R.id.bar)?.menuPtv?.content == "编辑", true)
        }
    }

    override fun doBusiness() {
        findViewById<PViewPager>(R.id.pvp)?.setAdapterFm(
            supportFragmentManager, listOf(
                NoticeFm().setType(1),
                NoticeFm().setType(2)
            )
        )?.addOnPageChangeListener(object : PViewPager.SimplePageChangeListener() {
            // Swiping to another tab always ends edit mode, so a tab is never left in edit mode
            // while it is hidden.
            override fun onPageSelected(position: Int) {
                if (isExpand()) expandFm(false, true)
            }
        })
        AppHelper.bindIndicator(
            this,
            listOf("消息", "活动"),
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<PViewPager>(R.id.pvp),
            ResUtils.getColor(this, R.color.m_CC303133),
            ResUtils.getColor(this, R.color.m_3031331),
        )
    }

    // 菜单文字不是“编辑”时处于编辑状态
    fun isExpand() = findViewById<Bar>(R.id.bar)?.menuPtv?.content != "编辑"

    override fun onBackPressed() {
        if (isExpand()) {
            expandFm(false, true)
        } else {
            super.onBackPressed()
        }
    }

    override fun expandFm(expand: Boolean, update: Boolean) {
        findViewById<Bar>(R.id.bar)?.setMenuTxt(if (expand) "取消编辑" else "编辑")
        if (update) {
            val curr = findViewById<PViewPager>(R.id.pvp)?.currentItem
            if (curr != null) {
                // 只有当前页进入编辑状态，其余页退出编辑
                (findViewById<PViewPager>(R.id.pvp)?.adapterFm?.getItem(0) as NoticeFm).onExpand(if (curr == 0) expand else false)
                (findViewById<PViewPager>(R.id.pvp)?.adapterFm?.getItem(1) as NoticeFm).onExpand(if (curr == 1) expand else false)
            }
        }
    }

    // menu text only (the fragment has already changed its own state)
    fun expand(expand: Boolean) = expandFm(expand)

    override fun bindLayout() = R.layout.ac_notice
}
