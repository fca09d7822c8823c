/*
 * Shows two WrongTopicFm pages, type 1 for wrong questions and type 2 for collected ones, in a
 * pager linked to a tab indicator. Both pages use the profession and direction from the intent or
 * from prefs. A mode switch persists its state only as the presence of a prefs key, and its row is
 * hidden while the second page is shown.
 */
package com.solrera.jklm.v.ac.exam

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import app.common.AppHelper
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.fm.exam.WrongTopicFm
import lib.core.common.util.StringUtils
import core.lib.app.Prefs as SpCache
import win.zwping.code.review.PViewPager

/**
 * 错题和收藏
 */
class WrongTopicCollectionAc : BaseAc() {

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()


        // The start state is read from the same prefs key that ModeSwitchListener writes or
        // removes.
        findViewById<SwitchCompat>(R.id.mode_sc)?.isChecked = StringUtils.isNotEmpty(SpCache.getBool("appuser_bottom_line_title"))
        findViewById<SwitchCompat>(R.id.mode_sc)?.setOnCheckedChangeListener(ModeSwitchListener)

    }

    override fun bindLayout(): Int {
        return R.layout.ac_wrong_topic_collection
    }


    override fun doBusiness() {
        val major =
            intent?.getStringExtra("major") ?: SpCache.getString("jdoe_profession")
        val dir = intent?.getStringExtra("dir") ?: SpCache.getString("jdoe_direction")
        findViewById<PViewPager>(R.id.pvp)?.setAdapterFm(
            supportFragmentManager,
            listOf(
                WrongTopicFm().setType(major, dir, 1),
                WrongTopicFm().setType(major, dir, 2)
            )
        )?.addOnPageChangeListener(object : PViewPager.OnPageSelectedListener {
            override fun onPageSelected(position: Int) {
                // Position 1 is the collection tab, so the mode row shows only on the
                // wrong-question tab.
                findViewById<RelativeLayout>(R.id.mode_ly)?.visibility =
                    if (position == 1) View.GONE else View.VISIBLE
            }
        })

        // Tab titles must stay in the same order as the fragments above, type 1 then type 2.
        AppHelper.createNavigator(
            this,
            mutableListOf("错题", "收藏"),
            findViewById(R.id.magic_indicator),
            findViewById(R.id.pvp)
        )


    }

    /**
     * Holds no activity reference. Checking stores a fixed non-empty value under the key and
     * unchecking deletes the key, so only the key's presence marks the mode.
     */
    private object ModeSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                SpCache.put("appuser_bottom_line_title", "123")
            } else {
                SpCache.remove("appuser_bottom_line_title")
            }
        }
    }
}
