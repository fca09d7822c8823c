/*
 * Shows four full-screen guide images in a pager with a "current/total" counter. The entry marker
 * appears only on the last page, and tapping it records that the app has been used, opens MainAc
 * and closes the guide.
 */
package com.solrera.jklm.v.ac.login

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.ac.main.MainAc
import lib.code.core.utils.ActivityUtils
import j.a.b.SpUtils
import win.zwping.code.review.PImageView
import win.zwping.code.review.PViewPager

class GuidePageAc : BaseAc() {
    override fun bindLayout(): Int = R.layout.ac_guide_page

    override fun initView(bundle: Bundle?) {
        imBar.init()
        arrayOf(getPiv(R.mipmap.splash_1), getPiv(R.mipmap.splash_2)
                , getPiv(R.mipmap.splash_3), getPiv(R.mipmap.splash_4)).asList().run {
            // Set here so the counter shows "1/4" before the listener below handles any page
            // selection.
            findViewById<TextView>(R.id.num_tv)?.run { text = "1/${size}" }
            findViewById<PViewPager>(R.id.view_pager)
                    ?.setAdapterView(this)?.addOnPageChangeListener(object : PViewPager.OnPageSelectedListener {
                        override fun onPageSelected(position: Int) {
                            findViewById<TextView>(R.id.num_tv)?.run { text = "${position + 1}/${size}" }
                            // With four pages, position 3 gives 3 == size - 1, so the marker
                            // shows; any other position hides it.
                            findViewById<View>(R.id.marker_v)?.run { visibility = if (position == size - 1) View.VISIBLE else View.GONE }
                        }
                    })
        }
        findViewById<View>(R.id.marker_v)?.setOnClickListener {
            // 点击进入首页前先记录用户已经使用过app
            SpUtils.put("demo_first_use_app", "123")
            ActivityUtils.start(MainAc::class.java)
            // Finishing means pressing back from MainAc does not return to the guide.
            finish()
        }
    }

    override fun doBusiness() {

    }

    private fun getPiv(res: Int) = PImageView(this).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        displayResourceImage(res)
    }
}
