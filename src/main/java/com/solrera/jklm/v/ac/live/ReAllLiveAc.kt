package com.solrera.jklm.v.ac.live

import android.os.Bundle
import android.view.View
import app.common.ApiConfig
import app.common.AppHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.live.ReAllLiveBean
import com.solrera.jklm.v.rv.EmptyV
import kotlinx.android.synthetic.main.ac_re_all_live.*
import core.lib.app.Prefs as PrefCache
import lib.kit.util.http.Http
import lib.kit.util.http.callback.ErrorCallback
import lib.kit.util.http.callback.OnSuccessCallback
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

/**
 * 类描述：全部直播
 */
class ReAllLiveAc : BaseAc() {

    override fun bindLayout(): Int {
        return R.layout.ac_re_all_live
    }

    /**
     * Sets up the all-live list; each row holds a nested teacher list, and refresh and load-more
     * page through results.
     */
    override fun initView(savedInstanceState: Bundle?) {
        getImBar().fitsSystemWindows(true)?.init()
        // 列表
        prv?.setAdapterSup(ReAllLiveBean.DataBean()) { itemHolder ->
            itemHolder.viewHolder?.run {
                val itemData = itemHolder.item ?: return@run
                // The background comes from AppHelper on every bind, so recycled rows follow its
                // current value.
                getView<View>(R.id.bizarre_ly).setBackgroundResource(AppHelper.getBackgroundRes())
                setText(com.dramevia.wk.R.id.major_ptv, itemData.name)
                    .setText(com.dramevia.wk.R.id.title_ptv, itemData.title)
                getView<PTextView>(com.dramevia.wk.R.id.num_ptv).setFormat(itemData.buy_num)
                getView<PRecyclerView>(com.dramevia.wk.R.id.teacher_prv)?.setAdapterSup(ReAllLiveBean.DataBean.ListBean()) { itemHolderD ->
                    itemHolderD.viewHolder.run {
                        val itemDataD = itemHolderD.item
                        setText(com.dramevia.wk.R.id.teacher_ptv, itemDataD?.teacher_name)
                        getView<PImageView>(com.dramevia.wk.R.id.head_piv)?.displayImage(itemDataD?.image)
                    }
                }?.setNewData(itemData.list!!.run { if (size > 3) subList(0, 3) else this })
                getView<View>(R.id.start_study_ly).setOnClickListener {
                    // Unlike the live list, the detail page gets the row's id, not a live_id.
                    LiveDeAc.to(this@ReAllLiveAc, null, itemData.id, itemData.banner, itemData.title)
                }
            }
        }?.setEmptyView(EmptyV(this))
        refresh_layout?.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(true)
            }
        })
        prv?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getData(false)
        })
    }

    override fun doBusiness() {
        getData()
    }

    /**
     * Results are filtered by the stored direction and paged ten at a time; true reloads from page
     * one.
     */
    private fun getData(isRefresh: Boolean = true) {
        val requestApi = Http.post(this, ApiConfig.reAllLiveUrl(), ReAllLiveBean())
        requestApi.addParam("direction", PrefCache.get<String>("jdoe_direction"))
        requestApi.addParam("page", prv?.getCurPage(isRefresh, 10))
        requestApi.success(object : OnSuccessCallback<ReAllLiveBean> {
            override fun onSuccess(bean: ReAllLiveBean?) {
                prv?.setSucDataSmartFill(
                    isRefresh, bean?.data, 10, refresh_layout
                )
            }
        })
        requestApi.error(object : ErrorCallback<ReAllLiveBean> {
            override fun onError(bean: ReAllLiveBean?) {
                prv?.setSmartError(isRefresh, refresh_layout)
            }
        })
        // Sent silently, with no loading indicator; the refresh layout shows progress.
        requestApi.executeSilent()
    }
}
