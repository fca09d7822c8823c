/*
 * Hosts five bottom tabs, each backed by a fragment created on first need and added to one shared
 * container, with only the chosen fragment shown. Tab clicks go from the TabLayout listener to
 * showFm, which refuses tabs 2 and 4 without login by reselecting tabIndex. Startup also loads
 * service contact info for a floating icon, starts DownService (stopped in onDestroy) and polls
 * for a view to spotlight. Back presses go first to the job fragment, then return to the home tab,
 * and exit only on a second press within two seconds.
 */
package com.dramevia.wk.view.ac

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.AppHelper
import com.dramevia.wk.R
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.model.bean.AboutBean
import com.dramevia.wk.services.DownService
import com.dramevia.wk.view.cus.SpotlightHelper
import com.dramevia.wk.view.fm.main.CourseFm
import com.dramevia.wk.view.fm.main.JobFm
import com.dramevia.wk.view.fm.main.MainFm
import com.dramevia.wk.view.fm.main.MeFm
import com.dramevia.wk.view.fm.main.PracticeFm
import kotlinx.android.synthetic.main.activity_main.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.review.PImageView
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.ConversionUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.FragmentUtil
import win.zwping.plib.natives.utils.ResourceUtil
import win.zwping.plib.natives.utils.ToastUtil

class MainActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {

    private var mainFm: MainFm? = null
    private var courseFm: CourseFm? = null
    private var jobFm: JobFm? = null
    private var practiceFm: PracticeFm? = null
    private var meFm: MeFm? = null

    lateinit var inflater: LayoutInflater
    /**
     * Set only by tabs 0, 1 and 3, so a refused login-gated tab falls back to the last of those.
     */
    private var tabIndex: Int = 0

    private val tabTxts = arrayOf("首页", "课程", "建聘", "考试", "我的")
    private val tabIcons = arrayOf(R.drawable.tab_main_icon, R.drawable.tab_course_icon, R.drawable.tab_job_icon
            , R.drawable.tab_practice_icon, R.drawable.tab_me_icon)

    override fun bindLayout(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        getImmersionBar().statusBarDarkFont(true)?.init()
        ActivityUtil.finishAllActivitiesExceptNewest()
        data_dialog_iv?.setOnClickListener {
            it.visibility = View.GONE
            // An empty tag means the about info has not been loaded yet
            if (EmptyUtil.isEmpty(it.tag))
                // Passing false shows a loading indicator and opens the dialog as soon as the data
                // arrives.
                loadAboutInfo(false)
            else showShareWxIdDialog()
        }
        // Without a stored token the icon is hidden; with one, the info loads silently (true means
        // no loading indicator and no dialog).
        if (EmptyUtil.isEmpty(HawkUtil.getString("TOKEN"))) data_dialog_iv?.visibility = View.GONE
        else loadAboutInfo(true)
    }

    override fun doBusiness() {
        initTab()
        startDownService()
        initSpotlight()
    }

    // Retries until the main fragment provides the view to highlight
    private fun initSpotlight() {
        // Posts again every 500 ms with no limit until getSwitchView returns a non-empty value.
        tab_layout?.postDelayed({
            if (EmptyUtil.isEmpty(mainFm?.getSwitchView()))
                initSpotlight()
            else
                SpotlightHelper.showSpotlight(this@MainActivity, tab_layout, mainFm?.getSwitchView()!!)
        }, 500)
    }

    private fun initTab() {
        inflater = LayoutInflater.from(this)
        // Indices 0..4 match both arrays, and tag i stores the index that onTabSelected reads
        // back.
        for (i in 0..4) {
            tab_layout?.addTab(tab_layout.newTab().setText(tabTxts[i]).setIcon(tabIcons[i]).setTag(i))
            // Replaces the default tab rendering with the inflated layout, which shows the same
            // text and icon.
            tab_layout?.getTabAt(i)?.customView = getTabView(i)
        }
        tab_layout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tag is turned into a string and back into an int to pick the fragment.
                showFm(ConversionUtil.covInteger(tab?.tag.toString()))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // The first tab added to an empty TabLayout is selected before the listener exists, so tab
        // 0 must be shown explicitly here.
        tab_layout?.post {
            showFm(0)
            // Creates the job fragment up front, so jobFm is usually non-null before tab 2 is ever
            // chosen; onKeyDown consults it on every back press.
            initJobFm()
        }
    }

    private fun getTabView(i: Int): View {
        // With a null parent, layout params from the XML root are not applied.
        val view = inflater.inflate(R.layout.tab_child_fixed_indicator, null)
        view.findViewById<TextView>(R.id.txt_ptv).text = tabTxts[i]
        view.findViewById<PImageView>(R.id.icon_piv).setImageResource(tabIcons[i])
        return view
    }


    // Tabs 2 and 4 need a login; otherwise the previous tab is selected again
    private fun showFm(i: Int) {
        when (i) {
            0 -> {
                tabIndex = i
                if (mainFm == null) {
                    mainFm = MainFm()
                    FragmentUtil.add(supportFragmentManager, mainFm!!, R.id.main_frame_layout, true)
                }
                showFragment(mainFm!!)
            }
            1 -> {
                tabIndex = i
                if (courseFm == null) {
                    courseFm = CourseFm()
                    FragmentUtil.add(supportFragmentManager, courseFm!!, R.id.main_frame_layout, true, true)
                }
                showFragment(courseFm!!)
            }
            2 -> {
                if (AppHelper.isLogin()) {
                    // tabIndex is left unchanged here, so a later refused tab 4 reselects the tab
                    // shown before this one.
                    initJobFm()
                    showFragment(jobFm!!)
                } else tab_layout?.getTabAt(tabIndex)?.select()
            }
            3 -> {
                tabIndex = i
                if (practiceFm == null) {
                    practiceFm = PracticeFm()
                    FragmentUtil.add(supportFragmentManager, practiceFm!!, R.id.main_frame_layout, true)
                }
                showFragment(practiceFm!!)
            }
            4 -> {
                if (AppHelper.isLogin()) {
                    if (meFm == null) {
                        meFm = MeFm()
                        FragmentUtil.add(supportFragmentManager, meFm!!, R.id.main_frame_layout, true)
                    }
                    showFragment(meFm!!)
                } else tab_layout?.getTabAt(tabIndex)?.select()
            }
        }
    }

    private fun initJobFm() {
        if (jobFm == null) {
            jobFm = JobFm()
            FragmentUtil.add(supportFragmentManager, jobFm!!, R.id.main_frame_layout, true)
        }

    }

    private fun showFragment(fm: Fragment) {
        // A fragment that is already visible is left as is, so showing it again causes no hide and
        // show.
        if (!fm.isVisible) {
            FragmentUtil.hide(supportFragmentManager)
            FragmentUtil.show(fm)
        }
    }

    /**
     * onTabSelected fires only when the selection changes, so the direct showFm call also covers a
     * position that is already selected.
     */
    fun selectTab(position: Int) {
        tab_layout?.getTabAt(position)?.select()
        showFm(position)
    }

    override fun initIntentParameter(intent: Intent?) {
    }

    override fun onDestroy() {
        // Stops the service started by startDownService in doBusiness.
        stopService(Intent(this, DownService::class.java))
        super.onDestroy()
    }

    private fun startDownService() {
        startService(Intent(this, DownService().javaClass))
    }

    private fun loadAboutInfo(tag: Boolean) {
        // tag true means a background load: no loading UI and no dialog afterwards.
        HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.aboutInfo()).setBean(AboutBean()).setShowLoading(!tag)
                .addParam("os_type", "android").setOnSuccessListener { base ->
                    (base as AboutBean).let {
                        // The icon's tag and contentDescription hold the id and explanation; a
                        // non-null id makes later clicks open the dialog directly.
                        data_dialog_iv?.tag = it.data?.service?.weixin_id
                        data_dialog_iv?.contentDescription = it.data?.service?.explain
                        if (!tag)
                            showShareWxIdDialog()
                    }
                }.execute()
    }

    /**
     * Time of the last exit-warning toast; starting at 0 makes the first back press on the home
     * tab always warn.
     */
    private var exitTime: Long = 0

    private fun showShareWxIdDialog() {
        // A null tag or description becomes the string "null" through toString.
        AppHelper.shareWxId(this, data_dialog_iv?.tag.toString(), data_dialog_iv?.contentDescription.toString())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // When the job fragment consumes the back key, its web view is hidden and nothing else
            // happens.
            if (jobFm?.handleBack(keyCode) == true) {
                jobFm?.setWebViewVisible(false)
                return true
            }

            // A back press with any fragment other than home on top returns to the home tab.
            if (FragmentUtil.getTopShow(supportFragmentManager) != mainFm) {
                selectTab(0)
            } else {
                // Example: a warning at 10000 ms sets exitTime to 10000, and a press at 11500
                // (difference 1500) finishes; a press at 12500 (difference 2500) warns again.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    ToastUtil.getInstance().setGravity(Gravity.CENTER, 0, 0).setBgColor(ResourceUtil.getColor(R.color.m_text_c)
                    ).setMsgColor(ResourceUtil.getColor(R.color.m_status_c)).showLong("再按一次退出")
                    exitTime = (System.currentTimeMillis())
                } else {
                    finish()
                }
            }
            // Back key-down events are always consumed here, so the default handling in super
            // never runs for them.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
