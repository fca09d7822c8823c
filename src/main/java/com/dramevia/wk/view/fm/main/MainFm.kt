/*
 * The home-screen fragment builds its top logo, a grid of navigation tabs and two job menu cards
 * from a configuration bean cached under "MAIN_CONFIG". If that cache is empty, it closes the host
 * activity instead. Taps on tabs, menu cards and banners switch tabs on MainActivity, open
 * LiveActivity or CourseDeActivity, or open WebViewAc with a title and a wrapped URL, and most of
 * these targets require AppHelper.checkLogin() to pass first. Banner images load only when the top
 * view's refresh listener, registered on each lazy resume, calls getMainBanner, which stores the
 * response in bannerData for the banner click handler. Auto-play starts and stops as the fragment
 * resumes, pauses, shows or hides.
 */
package com.dramevia.wk.view.fm.main

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.ApiUrls
import com.dramevia.wk.AppHelper
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.base.BaseFm
import com.dramevia.wk.model.bean.main.BannerBean
import com.dramevia.wk.model.bean.main.MainConfigBean
import com.dramevia.wk.util.http.HttpRequest
import com.dramevia.wk.util.image.BannerImageLoader
import com.dramevia.wk.view.ac.MainActivity
import com.dramevia.wk.view.ac.WebViewAc
import com.dramevia.wk.view.ac.course.CourseDeActivity
import com.dramevia.wk.view.ac.live.LiveActivity
import com.dramevia.wk.view.cus.MainTopV
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fm_main.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.review.PImageView
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil

/**
 * 主页
 */
class MainFm : BaseFm<BaseView, BasePresenter<BaseView>>() {

    override fun bindLayout(): Int {
        return R.layout.fm_main
    }

    override fun doBusiness() {
        // The cached "MAIN_CONFIG" entry should hold a MainConfigBean; a missing value or a value
        // of any other type is treated as an empty config by the check below.
        val cached = HawkUtil.get("MAIN_CONFIG") as? MainConfigBean
        // The check runs before bean is assigned, so an early return leaves the lateinit bean and
        // adapter uninitialised and later code must only read them after a successful load.
        if (cached == null || EmptyUtil.isEmpty(cached)) {
            showToastInfo("参数异常，请重开APP")
            ac()?.finish()
            return
        }
        bean = cached
        main_top_v?.setLogo(bean.data.logo)
        // adapter must exist before the click listener below, which reads adapter.data on every
        // tap.
        adapter = Adapter(bean.data.navbar)
        tab_prv?.adapter = adapter
        // Keys "kcxx" and "ks" switch MainActivity to tabs 1 and 3, and "zxkt" opens the live
        // screen. Any other item opens its wrapped URL in the web view, and only an item titled
        // "信息查询" skips the login check.
        adapter.setOnItemClickListener { _, _, position ->
            when (adapter.data[position].key) {
                "kcxx" -> (ac() as MainActivity).selectTab(1)
                "ks" -> (ac() as MainActivity).selectTab(3)
                "zxkt" -> ActivityUtil.startActivity(LiveActivity::class.java)
                else -> if (adapter.data[position].title == "信息查询")
                    toH5(adapter.data[position].title, AppHelper.wrapUrl(adapter.data[position].url))
                else if (AppHelper.checkLogin())
                    toH5(adapter.data[position].title, AppHelper.wrapUrl(adapter.data[position].url))
            }
        }
        // Only entries titled exactly "个人求职" or "企业招聘" fill a card and others are ignored; if a
        // title repeats, the later entry overwrites that card's views and click listener.
        for (menuBean in bean.data.menu) {
            when (menuBean.title) {
                "个人求职" -> setOtherMenu(true, menuBean)
                "企业招聘" -> setOtherMenu(false, menuBean)
            }
        }
        fore_show_item?.visibility = View.GONE

    }

    /**
     * Bundles title, url and hideBar=true as extras for WebViewAc.
     */
    private fun toH5(title: String, url: String) {
        ActivityUtil.startActivity(EnUtil.covBundle(
                Bean("title", title),
                Bean("url", url),
                Bean("hideBar", true)
        ), WebViewAc::class.java)
    }


    /**
     * first=true fills the personal card (views ending in 1, job_from_person_cl), otherwise the
     * company card (views ending in 2, job_from_company_cl). A click opens the menu's wrapped URL
     * in the web view only after the login check passes.
     */
    private fun setOtherMenu(first: Boolean, menuBean: MainConfigBean.DataBean.MenuBean) {
        if (first) {
            temp_iv1?.display(menuBean.ico)
            temp_tv1?.text = menuBean.title
            second_title_tv1?.text = menuBean.subtitle
            job_from_person_cl?.setOnClickListener {
                if (AppHelper.checkLogin())
                    ActivityUtil.startActivity(EnUtil.covBundle(
                            Bean("title", menuBean.title),
                            Bean("url", AppHelper.wrapUrl(menuBean.url)),
                            Bean("hideBar", true)
                    ), WebViewAc::class.java)
            }
        } else {
            temp_iv2?.display(menuBean.ico)
            temp_tv2?.text = menuBean.title
            second_title_tv2?.text = menuBean.subtitle
            job_from_company_cl?.setOnClickListener {
                if (AppHelper.checkLogin())
                    ActivityUtil.startActivity(EnUtil.covBundle(
                            Bean("title", menuBean.title),
                            Bean("url", AppHelper.wrapUrl(menuBean.url)),
                            Bean("hideBar", true)
                    ), WebViewAc::class.java)
            }
        }
    }

    override fun initView() {
        banner?.setImageLoader(BannerImageLoader())?.setIndicatorGravity(6)?.setBannerAnimation(Transformer.ForegroundToBackground)
        banner?.startAutoPlay()
        // A click acts only when bannerData and the item's page_type and page_url are non-empty.
        // Type "1" opens page_url in the web view without a login check, type "2" passes page_url
        // as goodId to the course detail screen after login, and any other type does nothing.
        banner?.setOnBannerListener { i ->
            if (EmptyUtil.isNotEmptys(bannerData, bannerData!![i].page_type, bannerData!![i].page_url))
                when (bannerData!![i].page_type) {
                    "1" -> ActivityUtil.startActivity(EnUtil.covBundle(
                            Bean("title", bannerData!![i].title),
                            Bean("url", AppHelper.wrapUrl(bannerData!![i].page_url))
                    ), WebViewAc::class.java)
                    "2" -> if (AppHelper.checkLogin())
                        ActivityUtil.startActivity(EnUtil.covBundle(
                                Bean("goodId", bannerData!![i].page_url),
                                Bean("thumb_url", bannerData!![i].cover),
                                Bean("title", bannerData!![i].goods_name)
                        ), CourseDeActivity::class.java)
                    else -> {
                    }
                }
        }
    }


    override fun onPauseLazy() {
        super.onPauseLazy()
        banner?.stopAutoPlay()
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // The listener is re-registered on every lazy resume and is the only caller of
        // getMainBanner here, so banners load only when the top view triggers a refresh.
        main_top_v?.setOnRefreshListener(object : MainTopV.OnRefreshListener {
            override fun onRefresh() {
                getMainBanner()
            }
        }) /** 主动刷新 **/
        banner?.startAutoPlay()
    }

    override fun  onHiddenChanged( hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            banner?.stopAutoPlay()
        } else {
            banner?.startAutoPlay()
            // Re-applies the status-bar style (fit system windows, m_status_c colour, dark icons)
            // each time the fragment becomes visible.
            getImBar().fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.statusBarDarkFont(true)?.init()
        }
    }

    /** 获取主页banner图  */
    private fun getMainBanner() {
        // refresh() on the top view runs even when no course is selected, while the request is
        // sent only if HAS_SELECT_COURSE_ID holds a non-empty string.
        main_top_v?.refresh()
        if (EmptyUtil.isNotEmpty(HawkUtil.getString("HAS_SELECT_COURSE_ID")))
            HttpRequest.RequestBuilder(context!!, ApiUrls.mainBannerUrl())
                    .bean(BannerBean())
                    .param("banner_type", 1)
                    .listener(OnSuccessListener<BaseBean> { bean ->
                        val bannerBean = bean as BannerBean
                        // An empty response keeps the previous bannerData and images. Otherwise
                        // image URLs, nulls included, are added in bannerData order so banner
                        // index i matches bannerData[i] in the click handler.
                        if (EmptyUtil.isNotEmpty(bannerBean.data)) {
                            bannerData = bannerBean.data
                            val images: MutableList<String?> = mutableListOf()
                            for (dataBean in bannerBean.data!!) {
                                images.add(dataBean.image_url)
                            }
                            banner?.setImages(images)?.start()?.startAutoPlay()
                        }
                    }).execute()
    }

    /**
     * Exposes the switch_course_ptv view to other classes.
     */
    fun getSwitchView() = switch_course_ptv

    inner class Adapter(list: List<MainConfigBean.DataBean.NavbarBean>) : BaseQuickAdapter<MainConfigBean.DataBean.NavbarBean, BaseViewHolder>(R.layout.item_main_tab, list) {
        override fun convert(helper: BaseViewHolder?, item: MainConfigBean.DataBean.NavbarBean?) {
            // Each tab cell shows the navbar item's title in tab_tv and its icon in tab_piv.
            helper?.setText(R.id.tab_tv, item?.title);helper?.getView<PImageView>(R.id.tab_piv)?.display(item?.ico)
        }
    }

    /**
     * Assigned in doBusiness only after the cached config passes the empty check.
     */
    lateinit var bean: MainConfigBean

    lateinit var adapter: Adapter

    /**
     * Holds the last non-empty banner response and stays null until the first successful load.
     */
    private var bannerData: List<BannerBean.DataBean>? = null
}
