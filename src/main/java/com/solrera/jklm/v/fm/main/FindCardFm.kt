/*
 * Shows a list of menu entries handed in through setData and routes each tap. Entries of type mini
 * launch a WeChat mini program through the open SDK. Other entries are matched by title to exam
 * screens, wrong-topic review or a live-class event. Anything unmatched opens a web page with the
 * app token appended.
 */
package com.solrera.jklm.v.fm.main

import android.os.Bundle
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.solrera.jklm.R
import com.solrera.jklm.bean.find.FindBean
import com.solrera.jklm.v.ac.exam.SimulateAc
import com.solrera.jklm.v.ac.exam.StudyAc
import com.solrera.jklm.v.ac.exam.WrongTopicCollectionAc
import com.solrera.jklm.v.ac.server.WebAc
import app.common.AppHelper
import lib.common.frame.EventBus
import core.lib.app.Prefs
import app.ui.base.BaseFragment
import lib.code.core.utils.ActivityUtils
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView

class FindCardFm : BaseFragment() {
    @JvmField
    var data: MutableList<FindBean.DataBean.MenuBean>? = null

    override fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * Builds a WeChat API for the host activity and sends a launch request that names the mini
     * program by userName and the page path, both taken as-is from the menu item.
     */
    private fun launchMiniProgram(userName: String?, path: String?) {
        val wxapi = WXAPIFactory.createWXAPI(
            ac,
            "YOUR_WECHAT_APP_ID"
        )
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        req.miniprogramType = 2 // preview build of the mini program
        wxapi.sendReq(req)
    }

    override fun doBusiness() {
        requireView().findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(FindBean.DataBean.MenuBean(), object :
            ItemConverter<FindBean.DataBean.MenuBean> {
            override fun convert(item: ItemHolder<FindBean.DataBean.MenuBean>) {
                item.holder.setText(com.dramevia.wk.R.id.title_ptv, item.data?.title)
                item.holder.getView<PImageView>(R.id.icon_piv).displayImage(item.data?.ico)
                item.holder.itemView.setOnClickListener {
                    // type is checked before title, so mini entries never reach the title match.
                    // The exam entries require login, and the three class titles each post 1 on
                    // onlineLive. Every other title opens WebAc with its url plus ?token= and the
                    // stored app_token. Both title and url are asserted non-null there.
                    when (item.data?.type) {
                        "mini" -> launchMiniProgram(item.data?.appid, item.data?.url)
                        else -> when (item.data?.title) {
                            "在线考试" -> if (AppHelper.instance.requireLogin()) StudyAc.toAc()
                            "模拟考试" -> if (AppHelper.instance.requireLogin()) ActivityUtils.startActivity(SimulateAc::class.java)
                            "错题集录" -> if (AppHelper.instance.requireLogin()) ActivityUtils.startActivity(WrongTopicCollectionAc::class.java)
                            "免费课堂" -> EventBus.post(1, "onlineLive")
                            "在线课堂" -> EventBus.post(1, "onlineLive")
                            "直播课堂" -> EventBus.post(1, "onlineLive")
                            else -> WebAc.toAc(item.data?.title!!, item.data?.url!! + "?token=" + Prefs.get("app_token"))
                        }
                    }
                }
            }
        })?.setNewData(data)
    }

    /**
     * Returns this for chaining; data set after doBusiness has run is not shown until doBusiness
     * runs again.
     */
    fun setData(data: MutableList<FindBean.DataBean.MenuBean>): FindCardFm {
        this.data = data
        return this
    }

    /**
     * Returns false so the base class does not treat this fragment as lazy.
     */
    override fun setIsLazy(): Boolean = false

    override fun bindLayout(): Int = R.layout.fm_main_card
}
