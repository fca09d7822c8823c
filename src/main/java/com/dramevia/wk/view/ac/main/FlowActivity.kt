/*
 * Fetches a list of articles and shows each one as a tab whose page is a web fragment loading that
 * article. The request runs in doBusiness. On a non-empty answer it stores the tabs, makes one
 * fragment per tab, and only then attaches the pager adapter and links the tab layout. The tabs
 * and fms lists are indexed in step by position, and the adapter reads both.
 */
package com.dramevia.wk.view.ac.main

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.R
import com.dramevia.wk.net.request.HttpRequest
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.model.bean.FlowBean
import com.dramevia.wk.view.fm.WebViewFm
import kotlinx.android.synthetic.main.activity_flow.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.utils.EmptyUtil

class FlowActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {


    override fun initIntentParameter(intent: Intent?) {

    }

    override fun initView() {
        imBar.statusBarDarkFont(true)
                ?.fitsSystemWindows(true)
                ?.statusBarColor(R.color.m_status_c)
                ?.init()
    }

    /**
     * Holds the article list from the last non-empty answer; page titles and addresses come from
     * it by position.
     */
    var tabs = listOf<FlowBean.DataBean>()
    /**
     * Gets one WebViewFm per tab, in tab order, so fms[i] pairs with tabs[i].
     */
    val fms = arrayListOf<WebViewFm>()
    override fun doBusiness() {
        HttpRequest.RequestBuilder(this, ApiConfig.ApiUrl.flowUrl())
                .setResponseBean(FlowBean()).build()
                .addParam("profession_id", HawkUtil.getString("HAS_SELECT_COURSE_ID"))
                .setOnSuccessListener(object : OnSuccessListener<BaseBean> {
                    override fun onSuccess(bean: BaseBean?) {
                        // An empty or null list only shows a toast, and no adapter is attached to
                        // the pager.
                        if (EmptyUtil.isEmpty((bean as FlowBean).data))
                            showToastInfo("数据为空")
                        else {
                            tabs = bean.data!!
                            for (item in bean.data!!) {
                                fms.add(WebViewFm())
                            }
                            // The adapter is set after both lists are filled, so getCount and
                            // getItem never read positions that lack a tab.
                            view_pager?.adapter = Adapter()
                            tab_layout?.setupWithViewPager(view_pager)
                        }
                    }
                }).execute()

    }

    inner class Adapter : FragmentStatePagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
            // Loads the tab's url joined with its article_id into the fragment kept for that
            // position, and returns what load gives back.
            return fms[position].load(tabs[position].url + tabs[position].article_id)
        }

        override fun getCount(): Int {
            // The count comes from the fragment list, which grows by one entry for each tab.
            return fms.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabs[position].article_title
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_flow
    }
}
