/*
 * Shows a paged list of live sessions from the live-list endpoint, where each row looks and acts
 * by its `status` and `subscribe` fields. `initView` wires the row binding, pull-to-refresh,
 * load-more and a login-refresh hook. All of these funnel into `getData`, which `doBusiness` also
 * calls for the first load. The row's action button either opens the live room, posts a
 * subscription and then re-binds that row, or opens the details screen. Paging depends on the same
 * page size, 10, being passed to both `getCurPage` and `setSucDataSmartFill`.
 */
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
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.live.LiveListBean
import com.solrera.jklm.v.rv.EmptyV
import kotlinx.android.synthetic.main.ac_live_list.*
import app.ui.listener.EventListener
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView

/**
 * 类描述：直播列表
 */
class LiveListAc : BaseAc() {

    override fun bindLayout(): Int {
        return R.layout.ac_live_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        getImBar().fitsSystemWindows(true).init()
        // 列表
        prv?.setAdapterSup(LiveListBean.DataBean.ListInfoBean()) { itemHolder ->
            itemHolder.viewHolder?.run {
                val itemData = itemHolder.item ?: return@run
                // Only the exact string "1" counts as live, so null or any other status is treated
                // as an upcoming session.
                val isLive = itemData.status == "1"
                val isSubscribe = itemData.subscribe == 1
                val stateContentPtv = getView<PTextView>(R.id.state_ptv)
                // Upcoming rows show "start - end", and a missing time prints as 0, for example "0
                // - 0" when neither is set.
                stateContentPtv.text = if (isLive) "正在直播" else "${itemData.start_time_cn ?: 0} - ${itemData.end_time_cn ?: 0}"
                stateContentPtv.setDrawableLeft(if (isLive) 0 else R.mipmap.live_time_icon)

                val stateImagePiv = itemHolder.viewHolder?.getView<PImageView>(R.id.state_piv)
                if (isLive) stateImagePiv?.displayResourceImage(R.mipmap.live_ing_gif) else stateImagePiv?.displayImage(null)
                val actionPtv = getView<PTextView>(R.id.action_ptv)
                // The label has three cases: live gives "enter live", upcoming and not booked
                // gives "book now", and upcoming and booked gives "booked".
                setText(R.id.action_ptv, if (isLive) "进入直播" else if (!isSubscribe) "立即预约" else "已预约")
                    .setText(com.dramevia.wk.R.id.title_ptv, itemData.title)
                    .setText(com.dramevia.wk.R.id.teacher_ptv, itemData.teacher_name)
                    .setText(com.dramevia.wk.R.id.subject_ptv, itemData.direction_name)
                    .setGone(R.id.state_piv, isLive)
                    .setText(com.dramevia.wk.R.id.num_ptv, "${if (isLive) "正在观看" else "已预约"} ${itemData.num} 人")
                // The selected state comes from the label set just above, so only booked rows
                // render as selected, and changing that label text changes the styling too.
                getView<View>(R.id.action_ly).run { isSelected = actionPtv.content == "已预约" }
                getView<View>(R.id.action_ptv).run { isSelected = actionPtv.content == "已预约" }
                getView<PImageView>(com.dramevia.wk.R.id.cover_piv)?.displayImage(itemData.image)

                // A tap on the row passes `image` to the details screen, while the booked branch
                // of the action button passes `banner`.
                itemView.setOnClickListener {
                    LiveDeAc.to(this@LiveListAc, null, itemData.live_id, itemData.image, itemData.title)
                }

                getView<View>(R.id.action_ly)?.setOnClickListener {
                    // Nothing happens unless `requireLogin` reports a logged-in user.
                    if (!AppHelper.requireLogin()) {
                        return@setOnClickListener
                    }
                    if (isLive) { // 正在直播
                        LiveIngAc.to(itemData.id, itemData.banner, 1)
                    } else { // 即将开播
                        if (!isSubscribe) { // 未预约
                            val requestApi = Http.post(this@LiveListAc, ApiConfig.subscribeUrl(), BaseBean())
                            requestApi.addParam("id", itemData.id)
                            requestApi.showLoading()
                            requestApi.success(object : OnSuccessCallback<BaseBean> {
                                override fun onSuccess(bean: BaseBean?) {
                                    showToast("预约成功！")
                                    // The item is updated in place, so notifying its position
                                    // re-binds the row as booked without reloading the list.
                                    // `adapterPosition` is read when the response arrives, not
                                    // when the tap happens.
                                    itemData.subscribe = 1
                                    prv?.adapterSup?.notifyItemChanged(adapterPosition)
                                }
                            })
                            requestApi.execute()
                        } else { // 已预约 去学习
                            LiveDeAc.to(this@LiveListAc, null, itemData.live_id, itemData.banner, itemData.title)
                        }
                    }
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
        // After a login change, the default argument reloads from the first page so that per-user
        // subscription flags are fetched again.
        AppHelper.addLoginRefreshCallback(this, object : EventListener<Int> {
            override fun onEvent(eventBean: Int?) {
                getData()
            }
        })
    }

    override fun doBusiness() {
        getData()
    }

    private fun getData(isRefresh: Boolean = true) {
        val requestApi = Http.post(this, ApiConfig.liveListUrl(), LiveListBean())
        // The page to request comes from the list state. `true` gives the first page, and `false`
        // gives the next one.
        requestApi.addParam("page", prv?.getCurPage(isRefresh, 10))
        requestApi.success(object : OnSuccessCallback<LiveListBean> {
            override fun onSuccess(bean: LiveListBean?) {
                // Fills the list, or appends to it on load-more, using the same page size of 10 to
                // decide whether more pages remain, and ends the refresh indicator.
                prv?.setSucDataSmartFill(
                    isRefresh, bean?.data?.list_info, 10, refresh_layout
                )
            }
        })
        requestApi.error(object : ErrorCallback<LiveListBean> {
            override fun onError(bean: LiveListBean?) {
                // On failure the list and refresh layout are told which kind of load failed so
                // each can reset its own state.
                prv?.setSmartError(isRefresh, refresh_layout)
            }
        })
        requestApi.execute()
    }
}
