/*
 * Shows one points-shop item, confirms an exchange with the user and then opens the result screen.
 * getData loads the item detail and stores it in ShopDetailLoader. The observer in initView reacts
 * to each stored bean by toggling the address block, and the exchange click handler and cov read
 * the same loader back. Because of this, both rely on a detail having loaded. On success, cov
 * hands the result to ShopCovSucAc and closes this screen.
 */
package com.solrera.jklm.v.ac.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.common.ApiConfig
import app.data.user.ShopDetailLoader
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.integral.ShopCovSucBean
import com.solrera.jklm.bean.integral.ShopDeBean
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import common.frame.http.Http
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils
import j.a.a.e.ViewSizeUtils
import win.zwping.code.review.PCardView
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView
import win.zwping.frame.comm.CommPop

class ShopDeAc : BaseAc() {
    companion object {
        /**
         * Starts this screen with the item id that getData later sends to the detail request.
         */
        fun to(id: String?) {
            ActivityUtils.startActivityWithExtras(BundleUtils.bundleOf(Param("id", id)), ShopDeAc::class.java)
        }
    }
    override fun bindLayout(): Int = R.layout.ac_shop_de
    override fun doBusiness() {
        getData()
    }


    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        setAutoHideKB()
        // set listener
        setSafeClickLis(findViewById<PTextView>(R.id.add_ptv)) { ActivityUtils.startActivity(EditAddAc::class.java) }
        setSafeClickLis(findViewById<PImageView>(R.id.edit_piv)) { ActivityUtils.startActivity(EditAddAc::class.java) }

        // set data observe
        ShopDetailLoader.observe(this, Observer<ShopDeBean> { bean ->
            // 判断 是否显示 add_ly
            ViewSizeUtils.setVisible(findViewById<ConstraintLayout>(R.id.add_ly), bean?.data?.result?.type == "2")
            // 判断是否显示 add_ptv
            ViewSizeUtils.setVisible(findViewById<PTextView>(R.id.add_ptv), StringUtils.isEmpty(bean?.data?.address?.name))
            // 判断 add_ly 内的数据是否为空
            bean?.data?.address?.let {
                // An empty addr exits the whole observer and leaves the earlier recipient texts
                // unchanged. A null addr does not exit, because null == true is false.
                if (it.addr?.isEmpty() == true) return@Observer
                findViewById<PTextView>(R.id.add_name_ptv)?.text = it.name
                findViewById<PTextView>(R.id.tel_ptv)?.text = it.phone
                findViewById<PTextView>(R.id.address_ptv)?.text =
                    "${it.prov}${it.city}${it.addr}"
            }
        })


        findViewById<PCardView>(R.id.cov_ly)?.setOnClickListener {
            // 判断是否需要填写收货信息
            if (ShopDetailLoader.getValue()?.data?.result?.type == "2") {
                if (StringUtils.isEmpty(ShopDetailLoader.getValue()?.data?.address?.name)) {
                    val pop = CommPop(this)
                    pop.setMessage("请先完善收货人信息")
                    pop.setOnConfirmListener(CommPop.OnConfirmListener { dialog, _ ->
                        dialog.dismiss()
                        ActivityUtils.openActivity(EditAddAc::class.java)
                    })
                    pop.show()
                    return@setOnClickListener
                }
            }

            // 是否有地址信息 从 add_ly
            if (findViewById<ConstraintLayout>(R.id.add_ly)!!.visibility == View.VISIBLE) {
                val pop = CommPop(this)
                val view = ViewSizeUtils.inflate(this, R.layout.child_confirm_add)
                view?.apply {
                    findViewById<PTextView>(com.dramevia.wk.R.id.title_ptv)!!.setFormat(this@ShopDeAc.findViewById<PTextView>(R.id.integral_ptv)!!.content)
                    findViewById<PTextView>(com.dramevia.wk.R.id.nickname_ptv)!!.setFormat(this@ShopDeAc.findViewById<PTextView>(R.id.add_name_ptv)!!.content, this@ShopDeAc.findViewById<PTextView>(R.id.tel_ptv)!!.content)
                    findViewById<View>(com.dramevia.wk.R.id.add_ptv)!!.let {
                        (it as PTextView).text = this@ShopDeAc.findViewById<PTextView>(R.id.address_ptv)!!.content
                    }
                }
                pop.setCustomView(view)
                pop.setOnConfirmListener(CommPop.OnConfirmListener { dialog, _ ->
                    dialog.dismiss()
                    cov()
                })
                pop.showCancel()
                pop.show()
                return@setOnClickListener
            }

            // Items without an address block get a plain prompt quoting the price text, e.g.
            // "100积分".
            val pop = CommPop(this)
            pop.setMessage("您确认使用${findViewById<PTextView>(R.id.integral_ptv)!!.content}兑换？")
            pop.setOnConfirmListener(CommPop.OnConfirmListener { dialog, content ->
                dialog.dismiss()
                cov()
            })
            pop.showCancel()
            pop.show()
        }

        // The retry in the error state reruns the detail request.
        findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener {
            getData()
        }
    }


    /**
     * Posts the exchange using the item id and the address fields, all read from ShopDetailLoader.
     * The address values are sent whether or not the item needs shipping.
     */
    internal fun cov() {
        val request = Http.create(this, ApiConfig.Companion.getExchangeUrl(), ShopCovSucBean())
        request.putParams("id", ShopDetailLoader.getValue()?.data?.result?.id)
        request.putParamsIfNotNullWithOptions()
        request.putParams("name", ShopDetailLoader.getValue()?.data?.address?.name)
        request.putParams("phone", ShopDetailLoader.getValue()?.data?.address?.phone)
        request.putParams("prov", ShopDetailLoader.getValue()?.data?.address?.prov)
        request.putParams("city", ShopDetailLoader.getValue()?.data?.address?.city)
        request.putParams("addr", ShopDetailLoader.getValue()?.data?.address?.addr)
        request.success {
            // Passes the returned data as "bean" and the item photo as "piv". ShopCovSucAc reads
            // these when it gets no "id" extra. Finishing this screen means back does not return
            // to an item that was already exchanged.
            ActivityUtils.startActivityWithExtras(BundleUtils.bundleOf(
                Param("bean", it?.data),
                Param("piv", ShopDetailLoader.getValue()?.data?.result?.photo),
            ), ShopCovSucAc::class.java)
            finish()
        }
        request.executeWithLoading()
    }

    /**
     * Loads the item by the "id" extra. Success stores the bean in the loader before filling the
     * views, so the observer and the click handlers see the same data. It then switches the page
     * to content, while failure shows the retryable error state.
     */
    private fun getData() {
        val request = Http.create(this, ApiConfig.Companion.getShopDetailUrl(), ShopDeBean())
        request.putParams("id", intent?.getStringExtra("id"))
        request.success {
            ShopDetailLoader.setBean(it)
            findViewById<PTextView>(R.id.web_view)?.setText(it?.data?.result?.content)
            it?.data?.result?.let {
                findViewById<PImageView>(R.id.piv)?.displayImage(it.photo)
                findViewById<PTextView>(R.id.name_ptv)?.text = it.name
                // For example, coin 100 and money 50 show "100积分" and "¥50", and the validity
                // range shows as "start - end".
                findViewById<PTextView>(R.id.integral_ptv)?.text = "${it.coin}积分"
                findViewById<PTextView>(R.id.origin_integral_ptv)?.text = "¥${it.money}"
                findViewById<PTextView>(R.id.time_ptv)?.text =
                    "${it.valid_start} - ${it.valid_end}"
                findViewById<PTextView>(R.id.explain_ptv)?.text = it.declare
            }
            findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showContent()
        }
        request.error {
            findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart()
        }
        request.execute()
    }
}
