/*
 * Activity that shows the study directions for a region and profession, lets the user pick one,
 * and stores the choice before either syncing it or completing a token login. getSubjectList posts
 * region and profession, taken from intent extras or else from stored preferences, and fills the
 * recycler with the matching profession's directions. Tapping an item makes it the only selected
 * one and passes it to selectSubject. selectSubject writes the choice to Prefs, refreshes OkGo's
 * common params, then takes one of three paths depending on the token extra and login state. The
 * token and defaultSelected fields are filled in initData and read later by getSubjectList and
 * selectSubject.
 */
package com.solrera.jklm.v.ac.login

import android.content.Intent
import android.os.Bundle
import app.common.ApiConfig
import app.common.AppHelper
import core.lib.app.Prefs
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.service.CommTypeBean
import com.solrera.jklm.v.helper.LoginHelper
import com.solrera.jklm.v.rv.EmptyV
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus
import core.lib.app.Prefs as Storage
import win.zwping.code.Util
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView

class SelectSubjectAc : BaseAc(), LoginHelper.SelectSubject {
    /**
     * Only whether this is empty matters: when it is non-empty, each direction's select flag is
     * recomputed from the stored direction id.
     */
    private var defaultSelected: String? = null
    private var token: String? = null


    override fun doBusiness() {
        getSubjectList()
    }

    override fun getSubjectList() {
        // An absent "major" extra falls back to the stored profession; region below falls back the
        // same way.
        val major =  intent?.getStringExtra("major") ?: Storage.get("jdoe_profession") as String?
        val directionInfoBeans: MutableList<CommTypeBean.DataBean.ProfessionBean.DirectionBean> = ArrayList()
        val post = Http.post(this,
            ApiConfig.urls.commTypeUrl, CommTypeBean())
        post.prepare()
        val region = intent?.getStringExtra("region") ?: Storage.get("jdoe_region") as String?
        post.addParam("region", region)
        post.addParam("profession", major)
        post.setCallback(object : OnSuccessCallback<CommTypeBean> {
            public override fun onSuccess(bean: CommTypeBean?) {
                val selectedDirectionId = Storage.get("jdoe_direction") as String?
                for (directionInfoBean in bean!!.data?.profession!!) {
                    if (directionInfoBean.id == major) {
                        // The whole matched profession bean is stored, not just its id.
                        Storage.put("jdoe_comm_type", directionInfoBean)
                        for (bean1 in directionInfoBean.direction!!) {
                            // Directions whose type is "1" are left out of the list.
                            if (bean1.type != "1") {
                                // Example: with stored direction "5" and items "3" and "5", only
                                // "5" ends up selected. When defaultSelected is empty, the flags
                                // stay as the server sent them.
                                if (StringUtils.isNotEmpty(defaultSelected)) bean1.select = bean1.id == selectedDirectionId
                                directionInfoBeans.add(bean1)
                            }
                        }
                        break
                    }
                }
                // Runs even when nothing matched, which replaces any earlier data with an empty
                // list.
                findViewById<PRecyclerView>(R.id.prv)?.setNewData(directionInfoBeans)
            }
        })
        post.execute()
    }

    override fun initData(i: Intent?) {
        super.initData(i)
        token = i?.getStringExtra("token")
        defaultSelected = i?.getStringExtra("defaultSelected")
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        findViewById<PRecyclerView>(R.id.prv)
            ?.setAdapterSup(CommTypeBean.DataBean.ProfessionBean.DirectionBean()
            ) { helper ->
                val bean = helper!!.item
                val isSelected = bean?.select!!
                // A selected item hides tag_piv, uses the "sel" background and shows activate_icon
                // instead of icon.
                helper.holder.setText(com.dramevia.wk.R.id.title_ptv, bean?.name)
                    ?.setGone(R.id.tag_piv, isSelected)
                    ?.setBackgroundRes(R.id.bg_piv, if (isSelected) R.mipmap.select_major_sel else R.mipmap.select_major_nor)
                helper.holder.getView<PImageView>(com.dramevia.wk.R.id.piv)
                    .displayImage(if (isSelected) bean?.activate_icon else bean?.icon)
            }
            ?.setOnItemClickListener { adapter, view, position ->
                findViewById<PRecyclerView>(R.id.prv).getAdapterSup(CommTypeBean.DataBean.ProfessionBean.DirectionBean()).data.apply {
                    // Keeps single selection: the tapped index becomes true and every other item
                    // false. The whole list is then redrawn before the tapped item is handed to
                    // selectSubject.
                    for ((index, bean) in withIndex()) {
                        bean.select = index == position
                    }
                    findViewById<PRecyclerView>(R.id.prv).getAdapterSup().notifyDataSetChanged()
                    selectSubject(get(position))
                }
            }
        findViewById<PRecyclerView>(R.id.prv)?.getAdapterSup()
            ?.setEmptyView(EmptyV(this))
    }

    override fun selectSubject(bean: CommTypeBean.DataBean.ProfessionBean.DirectionBean) {
        // The direction is saved before any request, so the local choice stays even when the
        // server call does not succeed.
        Storage.put("jdoe_direction", bean.id)
        Storage.put("zwping_direction_name", bean.name)
        // These values are taken from the intent, not from the lookup in getSubjectList. If
        // "major" was absent, the stored profession and its name are kept.
        if (intent?.getStringExtra("major") != null) {
            Storage.put("jdoe_profession", intent?.getStringExtra("major"))
            Storage.put("jdoe_profession_name", intent?.getStringExtra("majorN"))
        }
        // Region is overwritten only for a non-empty extra, while profession above is overwritten
        // for any non-null one.
        if (StringUtils.isNotEmpty(intent?.getStringExtra("region"))) {
            Storage.put("jdoe_region", intent?.getStringExtra("region"))
            Storage.put("jdoe_region_name", intent?.getStringExtra("regionN"))
        }
        // The common params are rebuilt from what is now stored, with "0" when nothing is stored,
        // so later OkGo requests carry the new region and profession.
        val map = HttpParams()
        map.put("region", Prefs.get("jdoe_region", "0") as String?)
        map.put("profession", Prefs.get("jdoe_profession", "0") as String?)
        OkGo.getInstance().addCommonParams(map).init(Util.getApp())
        // This is -1 when the extra is missing and is forwarded unchanged on the EventBus.
        val homePageIntent: Int? = intent?.getIntExtra("homePageIntent", -1)

        // No token means a plain direction change: a logged-in user syncs it to the server, anyone
        // else keeps it only locally. A token means the direction is sent as part of finishing a
        // login.
        if (token == null) {
            if (AppHelper.instance.isLoggedIn()) {
                //已登录，同步到服务端
                val post = Http.post(this,
                    ApiConfig.urls.selectSubjectUrl,
                    BaseBean())
                post.prepare()
                post.addParam("direction_id", bean.id)
                post.addParam("region_id", Prefs.get("jdoe_region", "0"))
                post.addParam("profession_id", Prefs.get("jdoe_profession", "0"))
                post.setCallback(object : OnSuccessCallback<BaseBean> {
                    public override fun onSuccess(baseBean: BaseBean?) {
                        showToast("选择学习方向成功!!")
                        EventBus.put(1, "silentSelectedMajor")
                        EventBus.put(homePageIntent, "homePageIntent")
                        // Finishing happens only inside onSuccess, so the activity stays open if
                        // the request does not succeed.
                        finish()
                    }
                })
                post.execute()
            } else {
                //未登录，仅保存在本地
                showToast("选择学习方向成功!!")
                EventBus.put(1, "silentSelectedMajor")
                EventBus.put(homePageIntent, "homePageIntent")
                finish()
            }
        } else {
            //微信登录
            val post = Http.post(this,
                ApiConfig.urls.selectSubjectUrl,
                BaseBean())
            post.prepare()
            // The token is sent with this request, but it is stored as app_token and added to the
            // common params only after success.
            post.addParam("token", token)
            post.addParam("direction_id", bean.id)
            post.addParam("region_id", Prefs.get("jdoe_region", "0"))
            post.addParam("profession_id", Prefs.get("jdoe_profession", "0"))
            post.setCallback(object : OnSuccessCallback<BaseBean> {
                public override fun onSuccess(baseBean: BaseBean?) {
                    Storage.put("app_token", token)
                    OkGo.getInstance().commonParams.put("token", token)
                    // Runs after the token is saved, and the events below tell other screens to
                    // close the login popup and refresh.
                    AppHelper.instance.setPushAlias()
                    EventBus.put(homePageIntent, "homePageIntent")
                    EventBus.put(1, "closeLoginPop")
                    EventBus.put(1, "loginRefresh")
                    EventBus.put(1, "wechatLogSuc")
                    showToast("登录成功 !")
                    finish()
                }
            })
            post.execute()
        }
    }

    override fun bindLayout(): Int = R.layout.ac_select_subject
}
