package com.solrera.jklm.v.ac.me

import android.graphics.Color
import android.os.Bundle
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.me.IntegralListBean
import com.solrera.jklm.v.rv.EmptyV
import app.common.ApiConfig
import kotlinx.android.synthetic.main.ac_integral_list.*
import j.a.a.e.ResUtils
import lib.core.net.http.Http
import win.zwping.code.review.PTextView

class IntegralListAc : BaseAc() {

    override fun bindLayout(): Int = R.layout.ac_integral_list

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()

        prv?.setAdapterSup(IntegralListBean.DataBean.ResultBean()) {
            it.getHolder().setText(R.id.title_ptv, it.getBean()?.title)
                .setText(R.id.time_ptv, it.getBean()?.created_time)
                .setText(R.id.num_ptv, it.getBean()?.type + it.getBean()?.num)
                .setTextColor(R.id.num_ptv, if (it.getBean()?.type == "+") ResUtils.getColor(R.color.m_c) else Color.RED)

            it.getHolder().getView<PTextView>(R.id.remain_integral_ptv).setFormat(it.getBean()?.remain)
        }?.setEmptyView(EmptyV(this))

        refresh_layout?.setOnRefreshListener {
            getData()
        }
        prv?.setOnLoadMoreListener { getData(false) }
    }

    override fun doBusiness() {
        getData()
    }

    private fun getData(refresh: Boolean = true) {
        Http.request(this, ApiConfig.integralListUrl(), IntegralListBean()).apply {
            param("info_type", 0)
            // Refresh asks for the first page and load-more for the next one, with a page size of
            // 10 that must match the fill call below.
            param("page", prv.getCurPage(refresh, 10))
            // A page with fewer than 10 results is taken as the end of the list.
            onSuccess { prv.setSucDataSmartFill(refresh, it?.data?.result, 10, refresh_layout) }
            onError { prv.setSmartError(refresh, refresh_layout) }
            start()
        }
    }
}
