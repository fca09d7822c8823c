/*
 * Shows the user's orders in four tabs, with an adapter that builds one OrderFm for each tab. The
 * first tab sets no order type, and the other three each set a type code. Titles are looked up by
 * the same index as the fragments.
 */
package com.dramevia.wk.view.ac.user

import android.content.Intent
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.view.fm.course.OrderFm
import kotlinx.android.synthetic.main.activity_my_order.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView

class MyOrderActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {

    override fun bindLayout(): Int {
        return R.layout.activity_my_order
    }

    override fun initIntentParameter(intent: Intent?) {

    }

    override fun initView() {
        imBar.statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.init()
    }

    override fun doBusiness() {
        view_pager.adapter = Adapter(supportFragmentManager)
        // Keeps up to four pages alive on each side of the current one, so every tab stays loaded
        // once it has been created.
        view_pager.offscreenPageLimit = 4
        tab_layout.setupWithViewPager(view_pager)
    }

    inner class Adapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): OrderFm {
            // Each call builds all four fragments and returns only the one at position; indices
            // line up with the titles below.
            return listOf(OrderFm(), OrderFm().setOrderType("1"),OrderFm().setOrderType("0"),OrderFm().setOrderType("3"))[position]
        }

        override fun getPageTitle(position: Int): String {
            return listOf("全部", "已支付", "待支付", "已取消")[position]
        }

        /**
         * Must equal the four entries in the fragment and title lists.
         */
        override fun getCount(): Int {
            return 4
        }

    }
}
