/*
 * Builds a search button and a tabbed pager whose tabs come from a network request. initView wires
 * the search click and the retry action, and retry calls doBusiness again. On success, doBusiness
 * creates one FindFm page per navigation entry, builds the indicator and restores the last
 * selected tab from IntLoader.bean. A page listener writes each new selection back to
 * IntLoader.bean. On error, the state layout shows its error view.
 */
package com.solrera.jklm.v.fm.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.common.ApiConfig
import app.common.AppHelper
import app.data.IntLoader
import com.solrera.jklm.R
import com.solrera.jklm.bean.find.MainFind1Bean
import com.solrera.jklm.v.ac.server.SearchAc
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import lib.code.core.utils.ActivityUtils
import lib.code.core.utils.DensityUtils
import common.core.util.tools.ThreadUtils as UiHandler
import app.ui.base.BaseFragment
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import net.lucode.hackware.magicindicator.MagicIndicator
import win.zwping.code.review.PImageView
import win.zwping.code.review.PViewPager

class MainFindFm : BaseFragment() {

    override fun initView(savedInstanceState: Bundle?) {
        // 搜索
        requireView().findViewById<PImageView>(R.id.search_piv)?.setSafeClickLis {
            // The clicked view is the shared element, under the name share_search1; if the helper
            // returns null, the activity starts with a null bundle.
            val bundle = DensityUtils.makeSceneTransition(ac!!, it, "share_search1")?.toBundle()
            ActivityUtils.startActivityWithOptions(SearchAc::class.java, bundle)
        }
        // 切换状态
        requireView().findViewById<SwitchPageStateLayout>(R.id.switch_page)
                ?.setOnRetryClickListener { doBusiness() }
    }

    override fun doBusiness() {
        // Both callbacks are attached before execute() runs at the end of this method.
        val classify = Http.request(context, ApiConfig.mainFindUrl(), MainFind1Bean())
        classify.setSuccessCallback(OnSuccessCallback<MainFind1Bean> { data ->
            val list_title = mutableListOf<String>()
            val list_fragment = mutableListOf<Fragment>()
            // If data, data.data or navigate is null, both lists stay empty and the pager gets no
            // pages.
            data?.data?.navigate?.forEach {
                list_title.add(it.name ?: "")
                // Titles and pages are added in the same order, so title i labels page i; a null
                // name gives an empty title.
                FindFm().setKey(it.key.toString()).also { list_fragment.add(it) }
            }

            // 适配
            requireView().findViewById<PViewPager>(R.id.pvp)
                    ?.setAdapterFm(childFragmentManager, list_fragment)
            // 优化viewpager
            requireView().findViewById<PViewPager>(R.id.pvp)?.offscreenPageLimit = list_fragment.size + 1


            // 大导航
            requireView().findViewById<MagicIndicator>(R.id.magic_indicator)?.post {
                // This runs from the indicator's post, so the navigator is built after the success
                // callback returns, not inside it.
                AppHelper.instance.createNavigator(context, list_title,
                        requireView().findViewById(R.id.magic_indicator),
                        requireView().findViewById<PViewPager>(R.id.pvp),
                        adjustMode = false)
                // The pager is set after the navigator is attached, so it reopens on the tab index
                // last stored by the listener below.
                requireView().findViewById<PViewPager>(R.id.pvp)?.currentItem = IntLoader.bean
            }

            // 切换
            requireView().findViewById<PViewPager>(R.id.pvp)
                    ?.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
                        override fun onPageSelected(position: Int) {
                            // IntLoader.bean is shared static state, read again the next time
                            // doBusiness succeeds.
                            IntLoader.bean = position // 记录
                        }
                    })
            // The content view appears 300 ms later, and only if isChangeUi is true at that
            // moment.
            UiHandler.postDelayed({
                if (isChangeUi) requireView().findViewById<SwitchPageStateLayout>(R.id.switch_page)?.showContent()
            }, 300)

        })
        classify.setErrorCallback(ErrorCallback<MainFind1Bean> {
            requireView().findViewById<SwitchPageStateLayout>(R.id.switch_page)?.showErrorOfSmart()
        })
        classify.execute()
    }

    override fun bindLayout(): Int = R.layout.fm_main_find
}
