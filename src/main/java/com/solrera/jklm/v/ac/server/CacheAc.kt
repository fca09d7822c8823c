/*
 * Hosts a pager with a single CourseCacheFm page, set up in doBusiness after the status bar is
 * configured in initView.
 */
package com.solrera.jklm.v.ac.server

import android.os.Bundle
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.fm.server.CourseCacheFm
import kotlinx.android.synthetic.main.ac_my_cache.*

class CacheAc : BaseAc() {
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
    }

    override fun doBusiness() {
        pvp?.setAdapterFm(supportFragmentManager, listOf(CourseCacheFm()))
    }

    override fun bindLayout(): Int = R.layout.ac_my_cache

}
