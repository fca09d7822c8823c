/*
 * Shows the user's live sessions as a paged list with pull-to-refresh and load-more. Every load
 * goes through getData, which is started by doBusiness, by the refresh and load-more listeners and
 * by later resumes. getData posts to myLiveUrl with a page number and hands the result or error to
 * the PRecyclerView together with the refresh layout. Views are looked up by id each time they are
 * used, not held in fields.
 */
package com.solrera.jklm.v.fm.me

import android.os.Bundle
import android.view.View
import app.common.ApiConfig
import app.common.AppHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dramevia.wk.R as WkR
import com.solrera.jklm.R
import com.solrera.jklm.bean.me.MyLiveBean
import com.solrera.jklm.v.ac.live.LiveDeAc
import com.solrera.jklm.v.rv.EmptyV
import app.ui.base.BaseFragment
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import lib.core.common.util.DensityUtils
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView

class MyLiveFm : BaseFragment(){

    override fun bindLayout(): Int {
        return R.layout.fm_my_live
    }

    override fun doBusiness() {
        getData()
    }


    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<PRecyclerView>(R.id.prv)?.run {
            setAdapterSup<MyLiveBean.DataBean>(MyLiveBean.DataBean()) { itemHolder ->
                val holder = itemHolder.holder
                val item = itemHolder.item
                // Rows with no holder or no item are left unbound.
                if (holder == null || item == null) return@setAdapterSup
                holder.getView<View>(R.id.bizarre_ly).setBackgroundResource(AppHelper.instance.backgroundRes)
                holder.getView<PImageView>(WkR.id.cover_piv)?.displayImage(item.banner)
                // validity is scaled by 1000 before formatting, so 90 reaches formatDuration as
                // 90000; the 2 is passed through unchanged.
                holder.getView<PTextView>(WkR.id.validity_ptv)
                    ?.setFormat(DensityUtils.formatDuration(item.validity * 1000, 2))
                holder.setText(WkR.id.title_ptv, item.title)
                        ?.setText(WkR.id.teacher_ptv, item.p_name)
                        ?.setText(WkR.id.subject_ptv, item.d_name)
                holder.itemView.setOnClickListener {
                    // The cover view argument is null here, unlike the order list, which passes
                    // the row's cover image.
                    LiveDeAc.to(this@MyLiveFm.context, null, item.id, item.banner, item.title)
                }
            }?.setEmptyView(EmptyV(this@MyLiveFm.context!!))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { getData() }
        requireView().findViewById<PRecyclerView>(R.id.prv)?.setOnLoadMoreListener { getData(false) }
    }

    // the first resume is skipped, later ones reload the list
    @JvmField
    var hasResume = false

    override fun onResume() {
        super.onResume()
        if (hasResume) getData()
        hasResume = true
    }

    /**
     * refresh defaults to true for the first load, pull-to-refresh and resume; only load-more
     * passes false. The same flag goes to getCurPage and to the success and error handlers, so the
     * page choice and the way results are applied stay matched.
     */
    private fun getData(refresh: Boolean = true) {
        val request = Http.request(context,ApiConfig.api.myLiveUrl, MyLiveBean())
        request.put("page",requireView().findViewById<PRecyclerView>(R.id.prv)?.getCurPage(refresh,10))
        request.successCallback = OnSuccessCallback { bean ->
            requireView().findViewById<PRecyclerView>(R.id.prv)?.setSucDataSmartFill(refresh, bean?.data, 10,
                    requireView().findViewById(R.id.refresh_layout))
        }
        request.errorCallback = ErrorCallback { bean ->
            requireView().findViewById<PRecyclerView>(R.id.prv)?.setSmartError(refresh, requireView().findViewById(R.id.refresh_layout))
        }
        request.execute()
    }

}
