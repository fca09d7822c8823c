package com.solrera.jklm.v.ac.me

import android.os.Bundle
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.integral.MallBean
import com.solrera.jklm.bean.login.AgreementBean
import com.solrera.jklm.bean.me.UserInfoBean
import com.solrera.jklm.v.rv.EmptyV
import com.solrera.jklm.v.ac.server.WebAc
import app.common.ApiConfig
import kotlinx.android.synthetic.main.ac_integral_mall.*
import lib.code.core.utils.ActivityUtils
import lib.core.net.http.Http
import win.zwping.code.review.PTextView
import win.zwping.code.review.PImageView

class IntegralMallAc : BaseAc() {

    override fun bindLayout(): Int = R.layout.ac_integral_mall

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()

        // This empty listener is replaced two lines below, so only the second assignment takes
        // effect.
        my_integral_ly?.setOnClickListener {  }
        cov_record_ly?.setOnClickListener { ActivityUtils.startActivity(IntegralCovListAc::class.java) }
        my_integral_ly?.setOnClickListener { ActivityUtils.startActivity(IntegralListAc::class.java) }
        prv?.setAdapterSup(MallBean.DataBean.ResultBean()) {
            it.getHolder().setText(R.id.title_ptv, it.getBean()?.name)
                .setGone(R.id.entity_ly, it.getBean()?.type == "2")

            it.getHolder().getView<PTextView>(R.id.integral_ptv).setFormat(it.getBean()?.coin)
            it.getHolder().getView<PImageView>(R.id.piv).displayImage(it.getBean()?.photo)
            // The click reads the bean when it happens, not when the row is bound.
            it.getHolder().itemView.setOnClickListener { _ -> ShopDeAc.to(it.getBean()?.id) }
        }
        prv?.adapterSup?.setEmptyView(EmptyV(this))

        refresh_layout?.setOnRefreshListener {
            getData()
        }
        // Load-more here goes through refresh_layout, while the list screen attaches it to prv.
        refresh_layout?.setOnLoadMoreListener {
            getData(false)
        }
    }

    override fun doBusiness() {
        getData()

        Http.request(this, ApiConfig.agreementUrl(), AgreementBean()).apply {
            // The rules menu stays hidden until the agreement request succeeds, so a failed
            // request leaves no menu.
            onSuccess { bar?.setMenuVisibility(true)?.setMenuClickListener { _ -> WebAc.toAc("积分规则", it?.data?.coin_rule) } }
            start()
        }
    }

    /**
     * The points balance is fetched again on every resume, so it shows the new total after
     * returning from an exchange.
     */
    override fun onResume() {
        super.onResume()
        Http.request(this, ApiConfig.userInfoUrl(), UserInfoBean()).apply {
            onSuccess { integral_ptv?.setFormat(it?.data?.result?.coin) }
            start()
        }
    }

    private fun getData(refresh: Boolean = true) {
        Http.request(this, ApiConfig.mallListUrl(), MallBean()).apply {
            param("page", prv?.getCurPage(refresh, 10))
            onSuccess { prv?.setSucDataSmartFillOfRefreshLayout(refresh, it?.data?.result, 10, refresh_layout) }
            onError { prv?.setSmartError(refresh, refresh_layout) }
            start()
        }
    }
}
