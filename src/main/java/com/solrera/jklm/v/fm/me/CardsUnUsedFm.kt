/*
 * Shows cards from the card-list endpoint with cat 1 in a paged, pull-to-refresh list and lets the
 * user act on a card by tapping its row. initView binds rows, the empty view and the listeners,
 * and doBusiness loads eagerly since lazy loading is off. Tapping a month-card row asks for
 * confirmation and then calls useMonthCard, which on success shows a dialog built from the
 * response and reloads the list. Tapping any other row posts a "useCard" event and finishes the
 * host activity.
 */
package com.solrera.jklm.v.fm.me

import android.os.Bundle

import app.common.ApiConfig
import lib.common.frame.EventBus as AppEvents
import app.ui.base.BaseFragment
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import lib.core.common.util.StringUtils as TextUtil
import j.a.a.e.ViewSizeUtils

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.me.CardListBean
import com.solrera.jklm.bean.service.ConvExamBean
import com.solrera.jklm.v.rv.EmptyV

import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import win.zwping.frame.comm.CommPop

class CardsUnUsedFm : BaseFragment() {

    override fun bindLayout(): Int {
        return R.layout.fm_cards_un_used;
    }

    override fun setIsLazy(): Boolean {
        return false;
    }

    override fun initView(savedInstanceState: Bundle?) {
        view!!.findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(CardListBean.DataBean.ResultBean(), {
            it.holder?.let { holder ->
                it.item?.run {
                    // type "2" selects the month-card branch for the layouts, the badge image and
                    // the click action below.
                    val mbooleanReq: Boolean = type == "2"
                    holder.setGone(R.id.month_card_ly, mbooleanReq)// 显示月卡，隐藏折扣券
                            .setGone(R.id.discounts_ly, !mbooleanReq)
                            .setImageResource(R.id.temp_r, if (mbooleanReq) {
                                R.mipmap.cards_blue
                            } else {
                                R.mipmap.cards_red
                            })
                            .setText(R.id.title_ptv, cut_money)
                            .setText(R.id.small_title_ptv, title)
                            .setText(R.id.pathway_ptv, get_type_cn)
                            .setText(R.id.time_ptv, valid_start + "-" + valid_end)
                    (holder.getView(R.id.condition_ptv) as PTextView).setFormat(need_money, cut_money)
                    (holder.getView(R.id.month_card_condition_ptv) as PTextView).setFormat(use_day)
                    // The listener is set again on every bind, replacing the one for the view's
                    // earlier item, so a recycled row acts on its current card's flag and id.
                    holder.itemView.setOnClickListener({
                        run {
                            if (mbooleanReq) { // 月卡：确认后使用
                                val confirmPop = CommPop(this@CardsUnUsedFm.context)
                                confirmPop.content("您确认使用该月卡嘛 ?")
                                confirmPop.defaultStyle()
                                confirmPop.setOnConfirmListener(object : CommPop.OnConfirmListener {
                                    override fun onConfirm(pop: CommPop?, editText: String?) {
                                        run {
                                            pop?.dismiss()
                                            // id is the bound item's id captured by the closure;
                                            // the dialog is dismissed before the request starts.
                                            this@CardsUnUsedFm.useMonthCard(id)
                                        }
                                    }
                                })
                                confirmPop.showPop()
                            } else {
                                // The event is posted before finish so that a subscriber elsewhere
                                // receives 1 and "useCard" as this screen closes. ac is
                                // null-checked, so without a host activity only the event is sent.
                                AppEvents.post(1, "useCard"); // 其他卡券：发送 useCard 事件并关闭页面
                                ac?.finish()
                            }
                        }
                    })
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
        val request = Http.newRequest(context, ApiConfig.cardListUrl(), CardListBean())
        // The same isRefresh flag and page size 10 go to getCurPage and to setSucDataSmartFill or
        // setSmartError; keep the page sizes equal.
        request.param("cat", 1)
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

    /** 使用月卡 */
    private fun useMonthCard(id: String?) {
        // The request is tied to this fragment rather than to a bare context, and hidePromptDialog
        // is applied before sending; a null id is passed as is.
        val request = Http.newFragmentRequest(this, ApiConfig.useMonthCardUrl(), ConvExamBean())
        request.hidePromptDialog()
        request.param("id", id)
        request.success(object : OnSuccessCallback<ConvExamBean> {
            override fun onSuccess(b: ConvExamBean?) {
                run {
                    // A fresh result view is inflated on each success and becomes the receiver of
                    // this run block, so findViewById and customView(this) below refer to it, not
                    // to the fragment.
                    ViewSizeUtils.inflate(context, R.layout.child_conv_exam_suc).run {
                        // Only entries with a non-empty name are listed, each trimmed and prefixed
                        // with a dot.
                        findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(ConvExamBean.DataBean.ListInfoBean(), {
                            it.holder?.setText(R.id.ptv, "·" + it.item?.name?.trim())
                        })?.setNewData(b?.data?.list_info?.filter({ TextUtil.isNotEmpty((it as ConvExamBean.DataBean.ListInfoBean).name) }))
                        // A validity of 0 shows the permanent text; otherwise the day count is
                        // shown, so 30 gives "30天". A null data or validity is not 0 and prints
                        // "null天".
                        findViewById<PTextView>(R.id.validity_ptv)?.text = "课程有效期：" + (if (b?.data?.validity == 0) "永久有效" else b?.data?.validity.toString() + "天")

                        val resultPop = CommPop(this@CardsUnUsedFm.context)
                        resultPop.title("月卡使用成功")
                        resultPop.defaultStyle()
                        resultPop.singleButton()
                        resultPop.customView(this)
                        resultPop.confirmText("我知道了")
                        resultPop.setOnConfirmListener(object : CommPop.OnConfirmListener {
                            override fun onConfirm(pop: CommPop?, editText: String?) {
                                pop?.dismiss()
                            }
                        })
                        resultPop.showPop()
                        // getData with its default isRefresh true reloads the list while the
                        // dialog is open, so the list reflects the card just used.
                        this@CardsUnUsedFm.getData()
                    }
                }
            }
        })
        request.send()
    }
}
