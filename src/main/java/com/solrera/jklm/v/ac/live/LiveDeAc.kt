package com.solrera.jklm.v.ac.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import app.common.ApiConfig
import app.common.AppHelper
import app.helper.AdvisoryHelper
import app.listener.ShareListener

import com.google.android.material.appbar.AppBarLayout
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.course.CourseShareBean
import com.solrera.jklm.bean.exam.ExamShareBean
import com.solrera.jklm.bean.live.LiveDe1Bean
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.fm.course.CommentFm
import com.solrera.jklm.v.fm.live.LiveCatalogFm
import com.solrera.jklm.v.fm.live.LiveDeFm

import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.code.core.utils.DensityUtils
import j.a.a.e.ScreenUtil
import lib.core.common.util.StringUtils
import j.a.a.e.ViewSizeUtils
import lib.common.frame.EventBus
import lib.base.frame.http.Http
import lib.base.frame.http.callback.OnSuccessCallback

import net.lucode.hackware.magicindicator.MagicIndicator

import win.zwping.code.cview.Bar
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView
import win.zwping.code.review.PViewPager

/**
 * 直播详情
 */
class LiveDeAc : BaseAc(), ShareListener {

    /*PArgs*/
    var lid: String? = null
    var title: String? = null


    override fun doBusiness() {
        getShare()
    }

    /*设置回调*/
    private fun doScroll() {
        val magicIndciator = findViewById<MagicIndicator>(R.id.magic_indicator)
        var top = 0F
        // The offset can only be computed after layout, so it runs in post. It is negative because
        // AppBarLayout reports upward collapse as a negative offset. For example, an indicator
        // 300px tall with 70dp equal to 210px gives top = -90.
        magicIndciator?.post { top = -(ViewSizeUtils.getHeight(findViewById<MagicIndicator>(R.id.magic_indicator)) - DensityUtils.dp2px(70F)) }

        // These flags make the status bar change only once on each entry into an end state.
        // Without them, init() would run on every offset event while fully expanded or collapsed.
        var only1 = true
        var only2 = true
        findViewById<AppBarLayout>(R.id.app_bar_layout)?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                // Until the posted block runs, top stays 0. Returning here skips the fade and
                // avoids dividing by zero when progress is computed below.
                if (0F == top) return
                if (i >= 0) {
                    if (only1) {
                        only1 = false
                        imBar.statusBarColorInt(Color.TRANSPARENT).statusBarDarkFont(false)?.init()
                        findViewById<View>(R.id.status_v1)?.alpha = 0F
                        findViewById<View>(R.id.status_v)?.alpha = 1F
                        findViewById<Bar>(R.id.bar1)?.alpha = 0F
                        findViewById<Bar>(R.id.bar)?.alpha = 1F
                    }
                    // Reaching the expanded end re-arms the collapsed branch, so it applies again
                    // the next time the bar collapses.
                    only2 = true
                } else if (i.toFloat() <= top) {
                    if (only2) {
                        only2 = false
                        imBar.statusBarColorInt(Color.TRANSPARENT).statusBarDarkFont(!AppHelper.isDarkMode())?.init()
                        findViewById<View>(R.id.status_v1)?.alpha = 1F
                        findViewById<View>(R.id.status_v)?.alpha = 0F
                        findViewById<Bar>(R.id.bar1)?.alpha = 1F
                        findViewById<Bar>(R.id.bar)?.alpha = 0F
                    }
                    // Reaching the collapsed end re-arms the expanded branch in the same way.
                    only1 = true
                } else {
                    only1 = true
                    only2 = true
                    // Both values are negative and i lies between top and 0, so progress falls
                    // between 0 and 1. For example, i = -45 with top = -90 gives 0.5, and the two
                    // bars cross-fade at half opacity.
                    val progress = i / top
                    findViewById<View>(R.id.status_v1)?.alpha = progress
                    findViewById<View>(R.id.status_v)?.alpha = 1 - progress
                    findViewById<Bar>(R.id.bar1)?.alpha = progress
                    findViewById<Bar>(R.id.bar)?.alpha = 1 - progress
                }
            }
        })
    }

    override fun getShare(pre: Boolean) {
        // With pre set, share data is only fetched and cached in the bar's tag. No loading dialog
        // or popup is shown.
        if (pre) { // 拉取数据
            Http.build(this, ApiConfig.liveShareUrl(), CourseShareBean())
                .setShowLoading(!pre).callback(object : OnSuccessCallback<CourseShareBean> {
                    override fun onSuccess(bean: CourseShareBean?) {
                        findViewById<Bar>(R.id.bar)?.tag = bean?.apply()
                    }
                }).addParam("id", lid).execute()
            return
        }
        // The bar's tag serves as the share cache. Once a fetch has filled it, sharing opens the
        // popup without another request.
        if (StringUtils.isNotEmpty(findViewById<Bar>(R.id.bar)?.tag)) {
            toShare()
        } else {
            Http.build(this, ApiConfig.liveShareUrl(), CourseShareBean())
                .setShowLoading(!pre).callback(object : OnSuccessCallback<CourseShareBean> {
                    override fun onSuccess(bean: CourseShareBean?) {
                        findViewById<Bar>(R.id.bar)?.tag = bean?.apply()
                        // This branch only runs when pre is false, so the popup always opens once
                        // the fetch succeeds.
                        if (!pre) toShare()
                    }
                }).addParam("id", lid).execute()
        }
    }

    override fun initData(intent: Intent?) {
        super.initData(intent)
        lid = intent?.getStringExtra("lid")
        title = intent?.getStringExtra("title")
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.statusBarColorInt(Color.TRANSPARENT).statusBarDarkFont(false)?.init()
        // After the activity is recreated, the id saved in onSaveInstanceState takes precedence
        // over the intent value read in initData.
        if (null != savedInstanceState) {
            lid = savedInstanceState.getString("lid")
        }
        // The video area gets a 16:9 height from the screen width, using integer division. A
        // 1080px width gives 1080*9/16 = 607.
        ViewSizeUtils.setSize(findViewById<ConstraintLayout>(R.id.video_ly), ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth()*9/16)
        // 联系客服
        findViewById<TextView>(R.id.server_ptv)?.setOnClickListener {
            if(AppHelper.requireLogin()) AdvisoryHelper.showAdvisory(this)
        }
        // 分享
        findViewById<ImageView>(R.id.share_piv)?.setOnClickListener { getShare(false) }
        // A limit of 3 covers all three pages, so none of the fragments is destroyed when
        // switching tabs.
        findViewById<ViewPager>(R.id.pvp)?.offscreenPageLimit = 3
        // 设置viewpager
        findViewById<PViewPager>(R.id.pvp)?.setAdapterFm(supportFragmentManager,
            listOf(
                LiveDeFm().setId(lid),
                LiveCatalogFm().setId(lid),
                CommentFm().setId(lid, false)
            )
        )
        // The titles must stay in the same order as the fragment list above, because tab index
        // maps to page index.
        AppHelper.createNavigator(
            this, listOf("详情", "目录", "评价"), findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<PViewPager>(R.id.pvp)
        )

        // 滚动
        doScroll()

        // 加入学习
        findViewById<FrameLayout>(R.id.join_study_ly)?.setOnClickListener {
            if(AppHelper.requireLogin()) {
                // The button's label is the purchase state. Both setData and the promptlyStudy
                // event set it to this exact text once the course is owned.
                if(findViewById<TextView>(R.id.join_study_ptv)?.text == "立即学习") { // 立即学习
                    seeCatalog()
                } else { // 加入学习 去购买
                    // Not owned yet, so the button goes to order confirmation for this id.
                    ConfirmOrderAc.to(lid, 2)
                }

            }
        }

        // Once this event fires, the page switches to the owned state without reloading. It
        // mirrors the is_have == 1 branch in setData.
        EventBus.subscribe<Int>(this, "promptlyStudy") {
            findViewById<TextView>(R.id.join_study_ptv)?.text = "立即学习"
            findViewById<RelativeLayout>(R.id.buy_ly)?.visibility = View.GONE
            findViewById<FrameLayout>(R.id.join_study_ly)?.tag = 1 // 是否购买
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("lid", lid)
    }

    /*查看目录*/
    fun seeCatalog() {
        // Index 1 is the catalog page in the adapter list.
        findViewById<ViewPager>(R.id.pvp)?.currentItem = 1
    }

    fun setData(bean: LiveDe1Bean.DataBean?) {
        // A null bean leaves the page as it is.
        if(bean == null) return
        findViewById<TextView>(R.id.title_ptv1)?.text = bean.title
        // 封面
        findViewById<PImageView>(R.id.cover_piv)?.displayImage(bean.banner)
        // 标题
        findViewById<TextView>(R.id.title_ptv1)?.text = bean.title
        // 价格
        findViewById<TextView>(R.id.coin_ptv)?.text = bean.price
        // 数量
        findViewById<PTextView>(R.id.num_ptv1)?.setFormat(bean.buy_num)
        // The tag keeps the raw is_have value. The promptlyStudy handler overwrites it with 1.
        findViewById<FrameLayout>(R.id.join_study_ly)?.tag = bean.is_have // 是否购买
        if(bean.is_have == 1) {
            findViewById<TextView>(R.id.join_study_ptv)?.text = "立即学习"
            findViewById<RelativeLayout>(R.id.buy_ly)?.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.buy_ly)?.visibility = View.VISIBLE
        }
        // 播放
        findViewById<FrameLayout>(R.id.start_play_ly)?.setOnClickListener {
            // Play jumps to the catalog page rather than starting playback here.
            findViewById<ViewPager>(R.id.pvp)?.currentItem = 1
        }
    }

    /*分享*/
    override fun toShare() {
        Pop.Share(this, findViewById<Bar>(R.id.bar)?.tag as ExamShareBean.DataBean).showPopupWindow()
    }


    override fun bindLayout(): Int = R.layout.ac_live_de

    companion object {
        /**
         * 新建 ac
         * @param lid String?
         * @param title String?
         */
        fun to(context: Context?, view: View?, lid: String?, cover: String?, title: String?) {
            // The view is used as the shared element named "share_cover" for the transition. The
            // context must be an Activity for the cast to succeed.
            val option = DensityUtils.makeTransition(context as Activity, view, "share_cover")
            ActivityUtils.startActivity(BundleUtils.createBundle(Param("lid", lid), Param("cover", cover), Param("title", title)), LiveDeAc::class.java, option?.toBundle())
        }
    }
}
