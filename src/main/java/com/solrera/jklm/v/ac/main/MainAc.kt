/*
 * Hosts the main screen. initView either hands off to the guide or builds the tab bar, whose tab
 * tags are indexes shared by tabTxts, tabFms and the fragment cache fms. Selecting a tab runs
 * showFm, which hides every fragment made so far and shows or creates the chosen one. doBusiness
 * then starts the two services, clears a stale token, checks for an update, starts the spotlight
 * tour and listens on the event bus for requests to switch tabs, open the live list or show the
 * main ad.
 */
package com.solrera.jklm.v.ac.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.common.ApiConfig
import app.common.AppHelper
import app.update.UpdateCallback
import app.update.UpdateChecker
import app.ui.listener.EventListener
import com.google.android.material.tabs.TabLayout
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.service.CheckUpdateBean
import com.solrera.jklm.bean.service.MainAdBean
import com.solrera.jklm.service.PreLoadLocationService
import com.solrera.jklm.service.PreService
import com.solrera.jklm.v.ac.login.GuidePageAc
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.ac.live.LiveListAc
import com.solrera.jklm.v.fm.main.CourseFm
import com.solrera.jklm.v.fm.main.MainFindFm
import com.solrera.jklm.v.fm.main.MainNewsFm
import com.solrera.jklm.v.fm.main.MainStudyFm
import com.solrera.jklm.v.fm.main.MeFm
import com.solrera.jklm.v.rv.SpotlightView
import common.frame.http.Http
import common.utils.AppUtils
import core.lib.app.Prefs
import lib.code.core.utils.ActivityUtils
import lib.common.frame.EventBus
import lib.core.frame.http.callback.OnSuccessCallback

/**
 * 首页: the launcher. On the first use of the app it opens the guide pages instead (GuidePageAc stores the first use
 * under the key read here). Otherwise it hosts the five tabs (0 news, 1 find, 2 course, 3 study, 4 me): each tab's
 * fragment is made the first time the tab is selected, then hidden and shown.
 */
class MainAc : BaseAc() {
    private val tabTxts = arrayOf("资讯", "发现", "课程", "学习", "我的")
    /**
     * Same order as tabTxts; showFm makes each one through its no-argument constructor.
     */
    private val tabFms = arrayOf<Class<out Fragment>>(MainNewsFm::class.java, MainFindFm::class.java, CourseFm::class.java,
        MainStudyFm::class.java, MeFm::class.java)
    /**
     * Fragment cache by tab index; a null slot means that tab has not been shown yet.
     */
    private val fms = arrayOfNulls<Fragment>(5)
    private var tabLayout: TabLayout? = null

    override fun bindLayout(): Int = R.layout.ac_main

    override fun initView(bundle: Bundle?) {
        if (Prefs.getString("demo_first_use_app") == null) {
            ActivityUtils.start(GuidePageAc::class.java)
            finish()
            return
        }
        imBar.init()
        initTab()
    }

    override fun doBusiness() {
        // initView finishes the activity on a first use; returning here keeps the services,
        // requests and listeners from starting for a screen that is going away.
        if (isFinishing) return
        startService(Intent(this, PreService::class.java))
        startService(Intent(this, PreLoadLocationService::class.java))
        AppHelper.clearStaleToken()
        checkUpdate()
        // Runs only when initTab found the tab bar.
        tabLayout?.let { SpotlightView.init(this, it) }

        // Posts with a null index are ignored; other indexes go through selectTab, so the tab bar
        // and the fragment stay in step.
        EventBus.register(this, "homePageIntent", EventListener<Int> { i -> if (i != null) selectTab(i) })
        // 发现 → 在线课堂/直播课堂: the live classes.
        EventBus.register(this, "onlineLive", EventListener<Int> { startActivity(Intent(this, LiveListAc::class.java)) })
        // Logged out: the me tab shows the login prompt again.
        EventBus.register(this, "TokenOverdue", EventListener<Int> { (fms[4] as? MeFm)?.busLoginSuc() })
        // The tour's last step opens the main ad.
        EventBus.register(this, "spotlightToMainAd", EventListener<Int> { showMainAd() })
        // A card used from MyCardsAc: the courses to use it on.
        EventBus.register(this, "useCard", EventListener<Int> { selectTab(2) })

        // A launch intent with type "me" opens tab 4, after the listeners are registered.
        if (intent?.getStringExtra("type") == "me") switchMe()
    }

    private fun initTab() {
        // Without the tab layout nothing is built and tabLayout stays null, so selectTab does
        // nothing.
        val tl = findViewById<TabLayout>(R.id.tab_layout) ?: return
        tabLayout = tl
        val inflater = LayoutInflater.from(this)
        for (i in tabTxts.indices) {
            val view = inflater.inflate(R.layout.tab_main, tl, false) as TextView
            view.text = tabTxts[i]
            // Each tab's tag is its index, which onTabSelected casts back to Int; the first tab is
            // added already selected.
            tl.addTab(tl.newTab().setCustomView(view).setTag(i), i == 0)
        }
        // The listener is added after the tabs, so the initial selection of tab 0 does not reach
        // it; showFm(0) below shows that tab instead.
        tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                showFm(tab?.tag as Int)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Selecting the tab already shown does nothing.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        showFm(0)
    }

    private fun showFm(i: Int) {
        val ft = supportFragmentManager.beginTransaction()
        // Every fragment made so far is hidden first, so only the chosen one stays visible.
        fms.forEach { if (it != null) ft.hide(it) }
        // Example: the first selection of tab 2 finds fms[2] null, makes a CourseFm, caches it and
        // adds it tagged with its class name; later selections reuse that instance.
        val fm = fms[i] ?: tabFms[i].newInstance().also {
            fms[i] = it
            ft.add(R.id.main_frame_layout, it, tabFms[i].name)
        }
        // Commits at once, even after the state is saved, so the cache and the fragment manager
        // agree before the next call.
        ft.show(fm).commitNowAllowingStateLoss()
    }

    fun selectTab(position: Int) {
        // Goes through the tab bar so onTabSelected calls showFm; an index with no tab is ignored.
        tabLayout?.getTabAt(position)?.select()
    }

    fun switchMe() = selectTab(4)

    private fun showMainAd() {
        Http.request(this, ApiConfig.mainAd(), MainAdBean()).apply {
            success(object : OnSuccessCallback<MainAdBean> {
                override fun onSuccess(bean: MainAdBean?) {
                    // Nothing shows when the answer has no ad.
                    val ad = bean?.data?.result ?: return
                    // The answer can arrive after the activity has started finishing; no popup is
                    // shown then.
                    if (!isFinishing) Pop.MainAd(this@MainAc, ad).showPopupWindow()
                }
            })
            silent()
            execute()
        }
    }

    private fun checkUpdate() {
        Http.request(this, ApiConfig.checkUpdateUrl(), CheckUpdateBean()).apply {
            param("app_type", "android")
            success(object : OnSuccessCallback<CheckUpdateBean> {
                override fun onSuccess(bean: CheckUpdateBean?) {
                    val d = bean?.data
                    // UpdateChecker receives the installed version name together with the server's
                    // version, description and download link; a missing data passes nulls.
                    UpdateChecker.checkUpdate(AppUtils.getVersionName(), d?.new_version, d?.update_description,
                        d?.download_link, d?.download_link, object : UpdateCallback {
                            override fun normal() {
                            }

                            // Closes this activity when the checker asks for the app to end.
                            override fun finishApp() {
                                finish()
                            }
                        })
                }
            })
            silent()
            execute()
        }
    }
}
