/*
 * Builds the study home page as a pager of StudyFm pages. The pages come from the direction list
 * held by AppHelper, and no network request is made here. setPrivateDir can narrow the list to one
 * direction and override the major shown in the header. onResume redraws the header from those
 * overrides or from stored preferences. A "silentSelectedDir" event or a login refresh clears or
 * keeps the overrides and then rebuilds the pager through doBusiness. The companion computes day
 * countdowns from a time stored per direction.
 */
package com.solrera.jklm.v.fm.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.common.AppHelper
import com.solrera.jklm.R
import com.solrera.jklm.v.ac.main.SelectMajorAc
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.DensityUtils
import lib.core.common.util.StringUtils
import lib.code.core.utils.TimeUtils
import j.a.a.e.ViewSizeUtils
import lib.common.frame.EventBus
import j.a.b.SpUtils
import app.ui.base.BaseFragment
import app.ui.listener.EventListener
import java.text.SimpleDateFormat
import java.util.Date
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView
import win.zwping.code.review.PViewPager

/**
 * 首页-学习模块
 */
class MainStudyFm : BaseFragment() {
    /**
     * Read only by onResume for the header text; doBusiness does not use it.
     */
    private var privateMajor: String? = null    // 选专业
    /**
     * Passed to getDirectionList and to SelectMajorAc; empty or null makes the header fall back to
     * zwping_direction_name.
     */
    private var privateDir: String? = null      // 选方向
    /**
     * Read once in initView, so setPrivateDir must be called before the view is created to affect
     * the return button.
     */
    private var showReturn = false              // 是否显示返回

    companion object {
        /**
         * 获取距离[date]多少天
         */
        fun fitString(date: Date? = null): String {
            // The interval is the target time in millis minus today's midnight. The target is date
            // if given, or else the stored count time parsed as a long.
            val interval = ((if (date != null) TimeUtils.date2Millis(date) else DensityUtils.parseLong(getCountTime()))
                    - getNowMills24())
            // Outside the range of 1 ms to just under one day, whole days are taken with
            // truncating division. For example, 216,000,000 / 86,400,000 gives "2天", 0 gives "0天"
            // and -90,000,000 gives "-1天". Any interval inside that range, such as 3,600,000,
            // gives "1天".
            return if (1L > interval || 24L * 60 * 60 * 1000 <= interval)
                (interval / (24L * 60 * 60 * 1000)).toString() + "天"
            else "1天"
        }

        /**
         * 获取缓存key
         */
        fun getKey(): String = SpUtils.getStringOrNull("jdoe_direction") + "demo_study_count_time"

        /**
         * 获取缓存的天
         */
        fun getCountTime(): String? = SpUtils.getStringOrNull(getKey())

        /**
         * 设置缓存的天
         */
        fun setCountTime(el: Long) {
            // getKey is the stored jdoe_direction value followed by a fixed suffix, so each
            // direction keeps its own countdown. If no direction is stored, the key starts with
            // "null".
            SpUtils.putString(getKey(), el.toString())
        }

        /**
         * 获取当天0点时间(毫秒)
         */
        fun getNowMills24(): Long =
                TimeUtils.string2Millis(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), SimpleDateFormat("yyyy-MM-dd"))
    }

    override fun bindLayout(): Int = R.layout.fm_main_study

    override fun initView(savedInstanceState: Bundle?) {
        // 切换
        requireView().findViewById<PTextView>(R.id.menu_ly)?.setOnClickListener {
            // Only privateDir is passed on, under the extra name privateDir.
            ActivityUtils.startActivityWithExtras(BundleUtils.bundleOf(Param("privateDir", privateDir)), SelectMajorAc::class.java)
        }

        // 返回
        ViewSizeUtils.setVisible(requireView().findViewById<PImageView>(R.id.return_piv), showReturn)
        requireView().findViewById<PImageView>(R.id.return_piv)?.setSafeClickLis {
            // Finishes the host activity, not just this fragment.
            ac?.finish()
        }

        // 切换状态
        requireView().findViewById<SwitchPageStateLayout>(R.id.switch_page)?.setOnRetryClickListener {
            doBusiness()
        }

        // Clearing both overrides makes the header and the direction list fall back to stored
        // preferences before the pager is rebuilt.
        EventBus.register(context, "silentSelectedDir", EventListener<Int> {
            privateMajor = null
            privateDir = null
            silentSwitchRefresh()
        })

        AppHelper.instance.addLoginRefreshCallback(this, EventListener<Int> {
            silentLoginRefresh()
        })
    }

    override fun doBusiness() {
        val list_title = mutableListOf<String>()
        val list_fragment = mutableListOf<Fragment>()

        // A null list is treated as empty, which gives a pager with no pages.
        val list = AppHelper.instance.getDirectionList(privateDir) ?: mutableListOf()
        list.forEach {
            list_title.add(it.name ?: "")
            // Each page receives the direction's profession_id and id.
            list_fragment.add(StudyFm().setId(it.profession_id, it.id))
        }
        // 适配
        requireView().findViewById<PViewPager>(R.id.pvp)
                ?.setAdapterFm(childFragmentManager, list_fragment)
        // 优化viewpager
        requireView().findViewById<PViewPager>(R.id.pvp)?.offscreenPageLimit = list_fragment.size + 1
        // 大导航
        AppHelper.instance.createNavigator(context, list_title,
                requireView().findViewById(R.id.magic_indicator),
                requireView().findViewById<PViewPager>(R.id.pvp),
                adjustMode = false)
        // 切换
        requireView().findViewById<SwitchPageStateLayout>(R.id.switch_page)?.showContent()

    }

    /**
     * Each header value uses its override when that override is non-empty, and otherwise the value
     * stored under its preference key.
     */
    override fun onResume() {
        super.onResume()

        // 切换文字
        requireView().findViewById<PTextView>(R.id.major_ptv)?.setFormat(SpUtils.getString("jdoe_region_name"),
                if (StringUtils.isEmpty(privateMajor)) SpUtils.getString("jdoe_profession_name") else AppHelper.instance.getMajorName(privateMajor),
                if (StringUtils.isEmpty(privateDir)) SpUtils.getString("zwping_direction_name") else AppHelper.instance.getDirectionName(privateDir))
    }

    /**
     * 设置层级
     */
    fun setPrivateDir(privateMajor: String?, privateDir: String?, showReturn: Boolean = false): MainStudyFm {
        this.showReturn = showReturn
        this.privateMajor = privateMajor
        this.privateDir = privateDir
        // Returns this so the call can be chained after construction.
        return this
    }

    /**
     * 静默刷新(登录后)
     */
    fun silentLoginRefresh() {
        // Login refresh keeps any overrides and rebuilds the same way as a switch.
        silentSwitchRefresh()
    }

    /**
     * 静默切换刷新(切换专业/方向后)
     */
    fun silentSwitchRefresh() {
        // Rebuilds all pages and the indicator from the current privateDir.
        doBusiness()
    }
}
