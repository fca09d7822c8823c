/*
 * Loads a list of process articles and shows each one as a Web1Fm page in a pager. Each page's
 * article_title becomes its tab in the indicator. A SwitchPageStateLayout shows the content on
 * success or an error state on failure. Its retry button calls doBusiness again, which repeats the
 * request and rebuilds the pager.
 */
package com.solrera.jklm.v.ac.server

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.common.ApiConfig
import app.common.AppHelper
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.service.ProcessBean
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import com.solrera.jklm.v.fm.server.Web1Fm
import net.lucode.hackware.magicindicator.MagicIndicator
import win.zwping.code.review.PViewPager

/**
 * 描述: 流程界面
 */
class ProcessAc : BaseAc() {
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        findViewById<SwitchPageStateLayout>(R.id.switch_page)?.apply {
            // Retry runs the whole request again rather than only reloading pages.
            setOnRetryClickListener(View.OnClickListener { doBusiness() })
        }
    }

    override fun doBusiness() {
        Http.create(this, ApiConfig.processListUrl(), ProcessBean()).also {
            // Progress is shown by the page-state layout rather than a loading dialog.
            it.withoutLoading()
            it.setOnSuccess(object : OnSuccessCallback<ProcessBean> {
                override fun onSuccess(bean: ProcessBean?) {
                    // Builds one fragment per list item in server order, and that order must match
                    // the titles below for the tabs to line up.
                    findViewById<PViewPager>(R.id.pvp)?.setAdapterFm(
                        supportFragmentManager,
                        mutableListOf<Fragment>().apply {
                            bean?.data?.forEach {
                                add(Web1Fm().setUrl(it.url))
                            }
                        }
                    )
                    // Keeps every page alive, so switching tabs does not reload web content. Three
                    // items give a limit of 3, and a null list gives 1.
                    findViewById<PViewPager>(R.id.pvp)?.offscreenPageLimit =
                        bean?.data?.size ?: 1
                    // adjustMode = false is passed to the indicator instead of the default; what
                    // it changes lies inside bindIndicator.
                    AppHelper.bindIndicator(
                        this@ProcessAc,
                        mutableListOf<String>().apply {
                            bean?.data?.forEach {
                                add(it.article_title)
                            }
                        },
                        findViewById<MagicIndicator>(R.id.magic_indicator),
                        findViewById<PViewPager>(R.id.pvp),
                        adjustMode = false
                    )
                    // Content is shown only after the pager and indicator are filled.
                    findViewById<SwitchPageStateLayout>(R.id.switch_page)?.showContent()
                }
            })
            it.setOnError(object : ErrorCallback<ProcessBean> {
                override fun onError(bean: ProcessBean?) {
                    // Shows the error state, from which the retry button starts the request again.
                    findViewById<SwitchPageStateLayout>(R.id.switch_page)?.showErrorOfSmart()
                }
            })
            it.start()
        }
    }

    override fun bindLayout() = R.layout.ac_process
}
