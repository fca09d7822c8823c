/*
 * Base activity whose immersion status bar is white, with dark icons except in night mode.
 */
package com.solrera.jklm.base

import app.common.AppHelper
import com.gyf.barlibrary.ImmersionBar
import com.solrera.jklm.R

abstract class BaseAc : win.zwping.frame.base.BaseAc() {

    override fun getImBar(): ImmersionBar {
        return super.getImBar().apply {
            statusBarColor(R.color.m_white).statusBarDarkFont(!AppHelper.instance.isNightMode())
        }
    }


    var imBar1: ImmersionBar? = null
        get() {
            // Built lazily on first read and then reused, so the dark-font choice reflects night
            // mode at that first read only.
            if (field == null) {
                imBar1 = ImmersionBar.with(this).statusBarDarkFont(!AppHelper.instance.isNightMode())
            }
            return field
        }

    override fun onDestroy() {
        super.onDestroy()
    }


}
