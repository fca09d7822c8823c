package com.solrera.jklm.v.fm.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.common.ApiConfig
import app.common.AppHelper
import com.solrera.jklm.R
import com.solrera.jklm.bean.news.MainNewsBean
import com.solrera.jklm.v.ac.live.LiveListAc
import com.solrera.jklm.v.ac.server.SearchAc
import com.solrera.jklm.v.cv.CvMainNav
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import com.solrera.jklm.v.fm.news.RecommNewsFm
import com.solrera.jklm.v.fm.news.RegionNewsFm
import lib.frame.code.callback.Callback
import lib.code.core.utils.ActivityUtils
import lib.code.core.utils.DensityUtils
import app.ui.base.BaseFragment
import lib.frame.core.http.Http
import lib.frame.core.http.callback.ErrorCallback
import lib.frame.core.http.callback.OnSuccessCallback
import win.zwping.code.review.PCardView
import win.zwping.code.review.PImageView
import win.zwping.code.review.PViewPager

/**
 * 首页-新闻模块
 */
class MainNewsFm : BaseFragment() {

    override fun initView(savedInstanceState: Bundle?) {
        // 切换状态
        requireView().findViewById<SwitchPageStateLayout>(R.id.switch_page)
                ?.setOnRetryClickListener { doBusiness() }

        // 直播
        requireView().findViewById<PImageView>(R.id.live_piv)?.setOnClickListener {
            // login
            if (!AppHelper.instance.requireLogin()) return@setOnClickListener
            ActivityUtils.startActivity(LiveListAc::class.java)
        }
        // 搜索
        requireView().findViewById<PCardView>(R.id.search_pcv)?.setOnClickListener {
            val bundle = DensityUtils.makeSceneTransition(ac, it, "share_search")?.toBundle()
            ActivityUtils.startActivityWithOptions(SearchAc::class.java, bundle)
        }
    }

    override fun doBusiness() {
        val classify = Http.request(this, ApiConfig.mainNewsUrl(), MainNewsBean())
        classify.setSuccessCallback(OnSuccessCallback<MainNewsBean> { data ->
            // nav
            requireView().findViewById<CvMainNav>(R.id.nav_ly)?.setData1(true, data?.data?.menu)

            // pager
            val list_title = mutableListOf<String>()
            val list_fragment = mutableListOf<Fragment>()
            // 添加‘推荐’
            if (data?.data?.category != null) {
                // The "推荐" tab is made locally with id "-1" and is not part of the server data.
                val recommend = MainNewsBean.DataBean.CategoryBean().also {
                    it.id = "-1"
                    it.name = "推荐"
                }
                (data.data?.category as ArrayList<MainNewsBean.DataBean.CategoryBean>).add(0, recommend)
                data.data?.category?.forEach {
                    // Tabs are matched by the name "推荐", so a server category with that same name
                    // would also get RecommNewsFm instead of RegionNewsFm.
                    list_fragment.add(if (it.name == "推荐") RecommNewsFm() else RegionNewsFm().setType(it.id))
                    list_title.add(it.name ?: "")
                }
            }

            // 适配
            requireView().findViewById<PViewPager>(R.id.pvp)
                    ?.setAdapterFm(childFragmentManager, list_fragment)
            // 优化viewpager
            requireView().findViewById<PViewPager>(R.id.pvp)?.offscreenPageLimit = list_fragment.size + 1

            // 大导航
            context?.let {
                // The navigator is built only while the fragment still has a context; without one
                // the tabs get no indicator.
                AppHelper.instance.createNavigator(it, list_title,
                        requireView().findViewById(R.id.magic_indicator),
                        requireView().findViewById<PViewPager>(R.id.pvp),
                        adjustMode = false)
            }
            // 切换
            runOnUiThreadDelay(Callback { requireView().findViewById<SwitchPageStateLayout>(R.id.switch_page)?.showContent() })
        })
        classify.setErrorCallback(ErrorCallback<MainNewsBean> {
            requireView().findViewById<SwitchPageStateLayout>(R.id.switch_page)?.showErrorOfSmart()
        })
        classify.execute()
    }

    override fun bindLayout(): Int = R.layout.fm_main_news
}
