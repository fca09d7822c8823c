/*
 * Shows a paged list of exchange records, requested with info_type 1 in pages of 10. initView sets
 * how prv binds each record and sets EmptyV as its empty view. Pull-to-refresh runs getData(),
 * load-more runs getData(false), and doBusiness starts the first load as a refresh. getData asks
 * prv for the page number and passes results or errors back to prv together with refresh_layout.
 * Tapping a row opens ShopCovSucAc with the record's id and photo.
 */
package com.solrera.jklm.v.ac.me

import android.os.Bundle
import app.common.ApiConfig
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.integral.CovRecoterBean
import com.solrera.jklm.v.rv.EmptyV
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

/**
 * 描述：积分兑换记录
 **/
class IntegralCovListAc : BaseAc(){

    override fun bindLayout(): Int {
        return R.layout.ac_integral_cov_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(CovRecoterBean.DataBean.ResultBean()) {
            // A row with no helper or no item is left unbound.
            val helper = it.helper ?: return@setAdapterSup
            val ite = it.item ?: return@setAdapterSup
            helper.setText(com.dramevia.wk.R.id.name_ptv, ite.title)
            helper.getView<PImageView>(com.dramevia.wk.R.id.piv).displayImage(ite.photo)
            // created_time is passed unchanged to setFormat, which formats it for display.
            helper.getView<PTextView>(com.dramevia.wk.R.id.validity_ptv).setFormat(ite.created_time)
            helper.itemView.setOnClickListener{
                // The bundle keys "id" and "piv" carry the record id and photo to ShopCovSucAc.
                ActivityUtils.startActivity(BundleUtils.build(Param("id",ite.id), Param("piv",ite.photo)),ShopCovSucAc::class.java)
            }
        }?.emptyView = EmptyV(this)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { getData() }
        findViewById<PRecyclerView>(R.id.prv)?.setOnLoadMoreListener { getData(false) }
    }

    private fun getData(refresh: Boolean = true){
        val http = Http.create(this, ApiConfig.instance.covRecordUrl(), CovRecoterBean())
        // info_type is always 1 on this screen.
        http.param("info_type",1)
                .param("page",findViewById<PRecyclerView>(R.id.prv)!!.getCurPage(refresh,10) )
                .success(object : OnSuccessCallback<CovRecoterBean> {
                    override fun onSuccess(bean: CovRecoterBean?) {
                        // The same refresh flag that chose the page is passed on with
                        // refresh_layout, so a refresh and a load-more each get their own result
                        // handling.
                        findViewById<PRecyclerView>(R.id.prv)!!.setSucDataSmartFill(
                                refresh,
                                bean?.data?.result,
                                10,
                                findViewById(R.id.refresh_layout)
                        )
                    }
                })
                .error(object : ErrorCallback<CovRecoterBean?> {
                    public override fun onError(data: CovRecoterBean?) {
                        // Errors also carry the refresh flag, so a failed refresh and a failed
                        // load-more are reported separately.
                        findViewById<PRecyclerView>(R.id.prv)!!.setSmartError(refresh,findViewById(R.id.refresh_layout))
                    }
                }).execute();
    }

    /**
     * The first load uses the default refresh = true, so it starts from the first page.
     */
    override fun doBusiness() {
        getData()
    }

}
