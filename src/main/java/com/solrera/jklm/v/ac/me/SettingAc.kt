/*
 * Settings screen. It offers logout with a confirmation popup, a wifi-only download switch, links
 * to user info, about and feedback screens, and cache clearing that shows the current cache size.
 */
package com.solrera.jklm.v.ac.me

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.orhanobut.hawk.Hawk

import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.cv.MenuBar
import com.solrera.jklm.v.ac.main.MainAc

import app.common.AppHelper

import lib.code.core.utils.ActivityUtils
import common.android.base.utils.FileUtils
import common.core.util.tools.ThreadUtils
import frame.kit.core.SpHelper

import win.zwping.frame.comm.CommPop

class SettingAc : BaseAc() {

    override fun bindLayout(): Int {
        return R.layout.ac_setting
    }

    override fun initView(bundle: Bundle?) {
        imBar.fitsSystemWindows(true).init()

        // Logout is hidden for users who are not logged in, but its click handler is still
        // attached.
        if (!AppHelper.instance.isLogin()) findViewById<TextView>(R.id.login_out_tv)?.visibility = View.GONE
        findViewById<TextView>(R.id.login_out_tv)?.setOnClickListener {
            CommPop(this).also {
                it.setTitle("确认退出 ?")
                // On confirm the session is cleared, and this screen and any open MainAc are
                // finished before a fresh MainAc is started.
                it.setOnConfirmListener { pop, i ->
                    pop.dismiss()
                    AppHelper.instance.logout()
                    finish()
                    ActivityUtils.finishActivity(MainAc::class.java)
                    ActivityUtils.startActivity(MainAc::class.java)
                }
            }.showPopupWindow()
        }

        val compat = findViewById<SwitchCompat>(R.id.wifi_down_sc)
        // The switch reads the "demo_only_wifi_down" key through Hawk with a default of true, and
        // writes it back through SpHelper.
        compat?.isChecked = Hawk.get("demo_only_wifi_down", true)
        compat?.setOnCheckedChangeListener { _, b -> SpHelper.put("demo_only_wifi_down", b) }

        findViewById<MenuBar>(R.id.et_data_mb)?.setOnClickListener {
            // requireLogin decides whether the user-info screen opens.
            if (AppHelper.instance.requireLogin()) ActivityUtils.startActivity(UserInfoAc::class.java)
        }
        findViewById<MenuBar>(R.id.about_mb)?.setOnClickListener { ActivityUtils.startActivity(AboutAc::class.java) }
        findViewById<MenuBar>(R.id.feedback_mb)?.setOnClickListener { ActivityUtils.startActivity(FeedbackAc::class.java) }
        findViewById<MenuBar>(R.id.clear_cache_mb)?.let {
            it.setContentTxt(FileUtils.getSize(cacheDir))
            it.setOnClickListener {
                showProgress()
                // Clearing runs after a 500 ms delay and only while isChangeUi holds. In that case
                // the cache directory is emptied, the shown size is refreshed and the progress
                // indicator is hidden.
                ThreadUtils.postDelayed({
                    if (isChangeUi) {
                        FileUtils.clear(cacheDir)
                        findViewById<MenuBar>(R.id.clear_cache_mb)?.setContentTxt(FileUtils.getSize(cacheDir))
                        hideProgress()

                    }
                }, 500L)
            }
        }
    }

    override fun doBusiness() {

    }
}
