/*
 * Shows a pull-to-refresh, load-more list of cards requested with cat 2 from cardsUsedUrl, and
 * binds each result to either a month card layout or a discount layout. initView installs the item
 * converter, the empty view and both listeners, and doBusiness then starts the first load. Every
 * load goes through getData, whose refresh flag decides whether the list is replaced or appended
 * and how the page number is picked.
 */
package com.solrera.jklm.v.fm.me

import android.os.Bundle
import app.common.ApiConfig
import app.ui.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solrera.jklm.R
import com.solrera.jklm.bean.me.CardListBean
import com.solrera.jklm.v.rv.EmptyV
import kotlinx.android.synthetic.main.fm_cards_used.*
import lib.core.common.view.adapter.ItemConverter
import common.frame.http.Http
import win.zwping.code.review.PTextView

class CardsUsedFm : BaseFragment() {
    override fun bindLayout(): Int = R.layout.fm_cards_used

    override fun setIsLazy(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        prv?.setAdapterSup(CardListBean.DataBean.ResultBean(), ItemConverter<CardListBean.DataBean.ResultBean> {
            val holder = it.helper
            if (holder != null) {
                val bean = it.item
                if (bean != null) {
                    // type "2" shows the month card layout instead of the discount layout
                    val isMonthCard = bean.type == "2"
                    // The two flags are opposite, so exactly one of the two layouts is turned on;
                    // the text fields after them are set for every item either way.
                    holder.setGone(R.id.month_card_ly, isMonthCard).setGone(R.id.discounts_ly, !isMonthCard)
                        .setText(R.id.title_ptv, bean.cut_money)
                        .setText(R.id.small_title_ptv, bean.title)
                        .setText(R.id.pathway_ptv, bean.get_type_cn)
                        .setText(R.id.time_ptv, "${bean.valid_start}-${bean.valid_end}")
                    holder.getView<PTextView>(R.id.condition_ptv).setFormat(bean.need_money, bean.cut_money)
                    holder.getView<PTextView>(R.id.month_card_condition_ptv).setFormat(bean.use_day)
                }
            }
        })?.setEmptyView(EmptyV(context!!))
        refresh_layout?.setOnRefreshListener { getData() }
        // Load-more passes refresh = false so the next page is appended, while pull-to-refresh and
        // doBusiness use the default true.
        prv?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { getData(false) })
    }

    override fun doBusiness() {
        getData()
    }

    private fun getData(refresh: Boolean = true) {
        Http.create(context, ApiConfig.A1.cardsUsedUrl(), CardListBean()).apply {
            param("cat", 2)
            // setSucDataSmartFill is given the same 10, so both values must change together.
            param("page", prv?.getCurPage(refresh, 10))
            onSuccess { t ->
                prv?.setSucDataSmartFill(refresh, t?.data?.result, 10, refresh_layout)
            }
            onError {
                prv?.setSmartError(refresh, refresh_layout)
            }
            send()
        }
    }
}
