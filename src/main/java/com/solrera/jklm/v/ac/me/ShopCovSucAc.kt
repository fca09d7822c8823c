package com.solrera.jklm.v.ac.me

import android.os.Bundle
import app.common.ApiConfig
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.integral.ShopCovSucBean
import lib.core.common.util.StringUtils
import lib.frame.net.http.Http
import win.zwping.code.review.PCardView
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView

/**
 * Shows one exchange result, either fetched by the "id" extra or read from the serialized "bean"
 * extra passed by the exchange screen.
 */
class ShopCovSucAc : BaseAc() {
    override fun bindLayout(): Int = R.layout.ac_shop_cov_suc
    override fun doBusiness() {
    }


    private fun getData(id: String) {
        val request = Http.create(this, ApiConfig.Companion.getExchangeResultUrl(), ShopCovSucBean())
        request.putParams("id", id)
        request.success {
            it?.data?.let {
                setUi(it)
                // The return label depends on the entry path: fetching by id comes from the
                // exchange records, so the button reads as a return there.
                findViewById<PTextView>(R.id.return_ptv)?.setText("返回兑换记录")
            }
        }
        request.executeWithLoading()
    }

    private fun setUi(bean: ShopCovSucBean.DataBean) {
        //setData
        findViewById<PImageView>(R.id.piv)?.displayImage(intent?.getStringExtra("piv"))
        findViewById<PTextView>(R.id.name_ptv)?.text = bean.name
        findViewById<PTextView>(R.id.validity_ptv)?.setFormat(bean.end_day, bean.end_days)
        findViewById<PTextView>(R.id.money_ptv)?.setFormat(bean.coin)
        findViewById<PTextView>(R.id.time_ptv)?.setFormat(bean.time)
        findViewById<PTextView>(R.id.use_ptv)?.text = bean.use_process
    }


    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        findViewById<PCardView>(R.id.return_ly)?.setOnClickListener { finish() }
        intent?.getStringExtra("id")?.let {
            getData(it)
            // The return skips the "bean" path entirely, so an "id" extra takes priority over
            // "bean".
            return
        }

        val bean = (intent?.getSerializableExtra("bean") as ShopCovSucBean.DataBean?)
        // A missing "bean" extra means nothing can be shown, so the screen closes instead of
        // staying empty.
        if (StringUtils.isEmpty(bean)) {
            showToast("数据异常")
            finish()
            return
        }
        bean?.let {
            setUi(it)
            findViewById<PTextView>(R.id.return_ptv)?.setText("返回积分商城")
        }
    }


}
