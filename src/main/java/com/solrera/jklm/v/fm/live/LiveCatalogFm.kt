/*
 * Shows a live course's catalog as a timeline list by chaining two requests. A detail request by
 * id runs first, and only its success starts the catalog request, so catalog rows can take fields
 * from the detail response. Call setId before loading, since both requests send that id. A failure
 * at either step switches the page state layout to its error view. The layout's tag holds is_have
 * from the detail response, or 1 after a "promptlyStudy" event.
 */
package com.solrera.jklm.v.fm.live

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.common.ApiConfig
import app.common.AppHelper
import com.solrera.jklm.R
import com.solrera.jklm.bean.live.LiveCatalogBean
import com.solrera.jklm.bean.live.LiveDe1Bean
import com.solrera.jklm.v.ac.live.LiveIngAc
import com.solrera.jklm.v.rv.EmptyV
import lib.common.frame.EventBus
import app.ui.listener.EventListener
import common.frame.http.Http
import app.ui.base.BaseFragment
import lib.code.core.utils.TimeUtils as DateUtils
import java.text.SimpleDateFormat
import win.zwping.code.cview.SwitchPageStateLayout
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView

class LiveCatalogFm : BaseFragment() {
    private var id: String? = null
    /**
     * Returns the fragment itself so the id can be set in the same expression that creates it.
     */
    fun setId(id: String?): LiveCatalogFm {
        this.id = id
        return this
    }

    override fun bindLayout(): Int {
        return R.layout.fm_live_catalog
    }

    override fun initView(savedInstanceState: Bundle?) {
        val prv = view!!.findViewById<PRecyclerView?>(R.id.prv)
        // The binder runs per row and reads only data prepared by getData, including has_top,
        // has_bottom and the replaced subject_name.
        prv?.setAdapterSup(LiveCatalogBean.DataBean.ListInfoBean()) { item ->
            val vh = item.viewHolder ?: return@setAdapterSup
            val data = item.data ?: return@setAdapterSup
            vh.getView<View>(R.id.ly).setBackgroundResource(AppHelper.backgroundRes)
            LiveDeFm.setTitle(vh.getView<TextView>(com.dramevia.wk.R.id.title_ptv), data.title, data.status)
            vh.setText(com.dramevia.wk.R.id.teacher_ptv, data.teacher_name)
                .setText(com.dramevia.wk.R.id.major_ptv, data.subject_name)
                .setText(
                    R.id.month_ptv,
                    DateUtils.format(data.start_time * 1000, SimpleDateFormat("MM/"))
                )
                .setText(
                    com.dramevia.wk.R.id.day_ptv,
                    DateUtils.format(data.start_time * 1000, SimpleDateFormat("dd"))
                )
                .setGone(R.id.point_v, data.status != 1)
                .setGone(R.id.live_ing_piv, data.status == 1)
                .setGone(R.id.top_line_v, !data.has_top)
                .setGone(R.id.bottom_line_v, !data.has_bottom)
                .setText(com.dramevia.wk.R.id.num_ptv, data.str)
            // Only rows with status 1 load the animated image; on other rows that view is gone.
            if (data.status == 1) vh.getView<PImageView>(R.id.live_ing_piv)
                .displayResourceImage(R.mipmap.live_ing_gif)
            // The click passes the row's id, banner and status to LiveIngAc.to.
            vh.getView<View>(R.id.ly).setOnClickListener { v: View? ->
                LiveIngAc.to(
                    data.id,
                    data.banner,
                    data.status
                )
            }
        }?.emptyView = EmptyV(context!!)
    }

    override fun doBusiness() {
        EventBus.subscribe<Int>(this, "promptlyStudy") { integer ->
            val layout = view!!.findViewById<SwitchPageStateLayout?>(R.id.switch_ly)
            // Overwrites any is_have value stored in the tag by an earlier load.
            layout?.setTag(1)
        }
        // Reloads the whole chain after a login refresh.
        AppHelper.addLoginRefreshCallback(this,
            EventListener { integer -> getData() })
        val layout = view!!.findViewById<SwitchPageStateLayout?>(R.id.switch_ly)
        // Retry repeats both requests, not just the one that failed.
        layout?.setOnRetryClickListener(View.OnClickListener { getData() })
        getData()
    }

    override fun setIsLazy(): Boolean {
        return true
    }

    private fun getData() {
        // The detail response is kept in the closure so the catalog handler can read direction_cn
        // and is_have.
        val detailRequest = Http.create(context, ApiConfig.liveApi.liveDetailUrl(), LiveDe1Bean())
        detailRequest.addParam("id", id)
        detailRequest.onSuccess { detailBean: LiveDe1Bean? ->
            val catalogRequest = Http.create(
                this@LiveCatalogFm,
                ApiConfig.liveApi.liveCatalogUrl(),
                LiveCatalogBean()
            )
            catalogRequest.addParam("id", id)
            catalogRequest.onSuccess { live: LiveCatalogBean? ->
                live?.data?.list_info?.let { listInfo ->
                    val layout = view!!.findViewById<SwitchPageStateLayout?>(R.id.switch_ly)
                    layout?.tag = detailBean?.data?.is_have
                    val size = listInfo.size
                    var i = 0
                    // first and last entries drive the timeline line visibility
                    for (l in listInfo) {
                        // Replaces each row's subject_name with the detail response's
                        // direction_cn, so the major text shows that value.
                        l?.subject_name = detailBean?.data?.direction_cn
                        // With 3 entries, index 0 gets has_top and index 2 gets has_bottom, so the
                        // top line shows only on the first row and the bottom line only on the
                        // last; a single entry gets both.
                        l?.has_top = i == 0
                        l?.has_bottom = i == size - 1
                        // Falls back to 0 when the catalog has no have value.
                        l?.have = live?.data?.have ?: 0
                        // Null entries still advance i, so positions match list indices.
                        i++
                    }
                    (view!!.findViewById<PRecyclerView?>(R.id.prv))?.setNewData(listInfo)
                }
                // Runs even when list_info is null, showing content without new data.
                val layout = view!!.findViewById<SwitchPageStateLayout?>(R.id.switch_ly)
                layout?.showContent()
            }
            catalogRequest.onError { live ->
                val layout = view!!.findViewById<SwitchPageStateLayout?>(R.id.switch_ly)
                layout?.showErrorOfSmart()
            }
            catalogRequest.execute()
        }
        // A detail failure ends the chain and the catalog request is never made.
        detailRequest.onError {
            val layout = view!!.findViewById<SwitchPageStateLayout?>(R.id.switch_ly)
            layout?.showErrorOfSmart()
        }
        detailRequest.execute()
    }
}
