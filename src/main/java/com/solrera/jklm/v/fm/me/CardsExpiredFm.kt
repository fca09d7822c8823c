/*
 * Lists cards fetched from the card-list endpoint with cat 3 in a paged, pull-to-refresh list
 * whose rows are display-only. initView binds the row adapter, the empty view and the refresh and
 * load-more listeners. Because lazy loading is off, doBusiness then issues the first request. Each
 * getData call asks PRecyclerView which page to request and hands the result or the failure back
 * to it together with the refresh layout, so paging state lives in the list view. Both callbacks
 * dereference the fragment's view.
 */
package com.solrera.jklm.v.fm.me

import android.os.Bundle

import app.common.ApiConfig
import app.ui.base.BaseFragment
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.me.CardListBean
import com.solrera.jklm.v.rv.EmptyV

import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class CardsExpiredFm : BaseFragment() {

    override fun bindLayout(): Int {
        return R.layout.fm_cards_expired;
    }

    override fun setIsLazy(): Boolean {
        return false;
    }

    override fun initView(savedInstanceState: Bundle?) {
        view!!.findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(CardListBean.DataBean.ResultBean(), {
            it.holder?.let { holder ->
                it.item?.run {
                    // The same flag drives both layouts with opposite values, so each row toggles
                    // month_card_ly one way and discounts_ly the other.
                    val mbooleanReq: Boolean = type == "2"
                    holder.setGone(R.id.month_card_ly, mbooleanReq)// 显示月卡，隐藏折扣券
                            .setGone(R.id.discounts_ly, !mbooleanReq)
                            .setText(R.id.title_ptv, cut_money)
                            .setText(R.id.small_title_ptv, title)
                            .setText(R.id.pathway_ptv, get_type_cn)
                            .setText(R.id.time_ptv, valid_start + "-" + valid_end)
                    (holder.getView(R.id.condition_ptv) as PTextView).setFormat(need_money, cut_money)
                    (holder.getView(R.id.month_card_condition_ptv) as PTextView).setFormat(use_day)
                }
            }
        })?.setEmptyView(EmptyV(context!!))

        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { getData() }
        view!!.findViewById<PRecyclerView>(R.id.prv)?.setOnLoadMoreListener({ getData(false) })
    }

    override fun doBusiness() {
        getData() // 请求接口
    }

    /** 获取数据 */
    private fun getData(isRefresh: Boolean = true) {
        // A new request is built on every call. The default isRefresh true is used by doBusiness
        // and pull-to-refresh, and false by load-more. The flag and the page size 10 go both to
        // getCurPage and to setSucDataSmartFill or setSmartError, so the page requested and the
        // way results are merged stay in step; keep the two 10s equal.
        val request = Http.newRequest(context, ApiConfig.cardListUrl(), CardListBean())
        request.param("cat", 3)
        request.param("page", view!!.findViewById<PRecyclerView>(R.id.prv)?.getCurPage(isRefresh, 10))
        request.success(object : OnSuccessCallback<CardListBean> {
            override fun onSuccess(b: CardListBean?) {
                view!!.findViewById<PRecyclerView>(R.id.prv)?.setSucDataSmartFill(isRefresh, b?.data?.result, 10, view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            }
        })
        request.error(object : ErrorCallback<CardListBean> {
            override fun onError(b: CardListBean?) {
                view!!.findViewById<PRecyclerView>(R.id.prv)?.setSmartError(isRefresh, view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            }
        })
        request.go()
    }
}
