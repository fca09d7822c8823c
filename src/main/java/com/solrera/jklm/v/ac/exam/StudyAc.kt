/*
 * Hosts a MainStudyFm in its frame layout, handing it the optional profession and direction passed
 * through toAc.
 */
package com.solrera.jklm.v.ac.exam

import android.os.Bundle
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.fm.main.MainStudyFm
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.base.common.util.FragmentUtils

class StudyAc : BaseAc() {

    companion object {
        /**
         * Extras go under "private_dir" and "private_major". doBusiness reads them back in
         * major-then-dir order for setPrivateDir, with a trailing true.
         */
        fun toAc(major: String? = null, dir: String? = null) =
            ActivityUtils.start(
                BundleUtils.build(Param("private_dir", dir), Param("private_major", major)),
                StudyAc::class.java
            )
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
    }

    override fun bindLayout(): Int {
        return R.layout.ac_study
    }

    override fun doBusiness() {
        val mainStudyFm = MainStudyFm()
        FragmentUtils.replace(supportFragmentManager, mainStudyFm.setPrivateDir(
            intent?.getStringExtra("private_major"), intent?.getStringExtra("private_dir"), true
        ), R.id.frame_layout)
    }
}
