package com.solrera.jklm.v.ac.main

import android.os.Bundle
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.ac.login.GuidePageAc
import core.lib.app.Prefs
import lib.code.core.utils.ActivityUtils

/**
 * 首页: the launcher. On the first use of the app it opens the guide pages instead (GuidePageAc stores the first use
 * under the key read here).
 */
class MainAc : BaseAc() {
    override fun bindLayout(): Int = R.layout.ac_main

    override fun initView(bundle: Bundle?) {
        if (Prefs.getString("demo_first_use_app") == null) {
            ActivityUtils.start(GuidePageAc::class.java)
            finish()
            return
        }
        imBar.init()
    }

    override fun doBusiness() {
    }
}
