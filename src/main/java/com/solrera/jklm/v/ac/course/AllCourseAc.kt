/*
 * Shows a course list in three swipeable tabs, each an AllCourseFm that differs only in its
 * integer type. The search key and the tid and cid filters come from the launching intent and are
 * copied into every tab's arguments. The companion to() is the entry point and writes the same
 * extra keys that initView and getFm read back. The tab labels are bound to the pager in the same
 * order as the fragment list.
 */
package com.solrera.jklm.v.ac.course

import android.os.Bundle
import app.common.AppHelper
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.fm.course.AllCourseFm
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils as ActivityStarter
import lib.core.common.util.BundleUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import win.zwping.code.review.PViewPager

class AllCourseAc : BaseAc() {

    override fun bindLayout(): Int {
        return R.layout.ac_all_course
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        // When the launcher passed no "cTitle" extra, the bar falls back to the default title
        // "所有课程".
        findViewById<Bar?>(R.id.bar)?.setTitle(intent?.getStringExtra("cTitle") ?: "所有课程")
    }

    /**
     * Every fragment gets the same searchKey, tid and cid from the intent, possibly null, so only
     * "type" tells the tabs apart.
     */
    private fun getFm(type: Int): AllCourseFm {
        val fm = AllCourseFm()
        fm.arguments = BundleUtils.bundleOf(
            Param("type", type),
            Param("searchKey", intent?.getStringExtra("searchKey")),
            Param("tid", intent?.getStringExtra("tid")),
            Param("cid", intent?.getStringExtra("cid"))
        )
        return fm
    }

    override fun doBusiness() {
        // The limit is set to 3, the number of pages the adapter receives.
        findViewById<PViewPager?>(R.id.pvp)?.offscreenPageLimit = 3
        findViewById<PViewPager?>(R.id.pvp)?.setAdapterFm(
            supportFragmentManager,
            listOf(
                getFm(3), getFm(1), getFm(0)
            )
        )

        // Labels pair with fragments by position: "购买人数" with type 3, "价格降序" with type 1, "最新课程"
        // with type 0. Reordering either list breaks the pairing.
        AppHelper.instance.createNavigator(
            this,
            mutableListOf("购买人数", "价格降序", "最新课程"),
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<PViewPager>(R.id.pvp)
        )
    }

    companion object {

        /**
         * Every argument is optional. The keys must match the extras read in initView and getFm.
         */
        fun to(
            searchKey: String? = null,
            tid: String? = null,
            cid: String? = null,
            cTitle: String? = null
        ) {
            ActivityStarter.start(
                BundleUtils.bundleOf(
                    Param("tid", tid),
                    Param("cid", cid),
                    Param("cTitle", cTitle),
                    Param("searchKey", searchKey)
                ),
                AllCourseAc::class.java
            )
        }
    }
}
