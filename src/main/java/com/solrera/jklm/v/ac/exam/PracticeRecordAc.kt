/*
 * Shows practice records in two tabs, unfinished and finished, each backed by a PracticeRecordFm
 * with type 0 or 1 and the major and dir values from the launching intent.
 */
package com.solrera.jklm.v.ac.exam

import android.os.Bundle
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.fm.exam.PracticeRecordFm
import app.common.AppHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import win.zwping.code.review.PViewPager

//练习记录
class PracticeRecordAc : BaseAc(){
    override fun bindLayout(): Int = R.layout.ac_practice_record
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
    }
    override fun doBusiness() {
        // A missing extra gives null, which is passed on to both fragments unchanged.
        val major = intent?.getStringExtra("major")
        val dir = intent?.getStringExtra("dir")
        findViewById<PViewPager>(R.id.pvp)?.setAdapterFm(supportFragmentManager,
            arrayOf(PracticeRecordFm().setType(0, major, dir),
                PracticeRecordFm().setType(1, major, dir)).asList())
        // The tab titles follow the fragment order, so type 0 sits under the first tab and type 1
        // under the second.
        AppHelper.bindTabs(this, arrayOf("未完成", "已完成").asList(), findViewById<MagicIndicator>(R.id.magic_indicator), findViewById<PViewPager>(R.id.pvp))
    }
}
