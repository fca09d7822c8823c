/*
 * Lists simulated exam papers in a paged, pull-to-refresh list, filtered by profession, direction
 * and an optional year picked from a popup. doBusiness first calls getShare and then triggers a
 * refresh that runs getData. Tapping a row opens ExamAc directly once a share has been synced or
 * CourseMainLoader reports ads enabled; otherwise a share-or-buy popup is shown. The share data is
 * cached in the bar view's tag and the chosen year in the year text view's tag, so later requests
 * read them back from those views instead of from fields.
 */
package com.solrera.jklm.v.ac.exam

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.ApiConfig
import app.common.AppHelper
import app.data.main.CourseMainLoader
import app.listener.ShareCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.exam.ExamListBean
import com.solrera.jklm.bean.exam.ExamShareBean
import com.solrera.jklm.bean.service.CommTypeBean
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.rv.EmptyV
import common.frame.http.Http
import lib.core.common.util.StringUtils
import core.lib.app.Prefs as SpCache
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import win.zwping.code.utils.SpanUtil

/**
 * 模拟考试页面
 */
class SimulateAc : BaseAc(), ShareCallback {

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()

        getYear()

        // Each row shows the title plus highlighted counts of attempts and the last score; my_num
        // and last_score are force-unwrapped, so both must be non-null for a row to bind.
        findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup<ExamListBean.DataBean.ResultBean>(ExamListBean.DataBean.ResultBean()) { itemHolder ->
            itemHolder.holder.apply {
                setText(R.id.major_ptv, itemHolder.item?.title)
                // 做过多少次
                SpanUtil.with(getView<TextView>(R.id.practice_size_ptv))
                    .append("做过 ").append(itemHolder.item?.my_num!!).setForegroundColor(AppHelper.getAccentColorLight(this@SimulateAc))
                    .append(" 次").create()
                // 上次得分
                SpanUtil.with(getView<TextView>(R.id.last_time_score_ptv))
                    .append("上次得分 ").append(itemHolder.item?.last_score!!).setForegroundColor(AppHelper.getAccentColorLight(this@SimulateAc))
                    .append(" 分").create()

                itemView.setOnClickListener {
                    // shareSuc is set only by shareSucSynServer. When the gate fails,
                    // getShare(false, ...) fetches share data if none is cached and then opens the
                    // share/buy popup.
                    if (shareSuc || CourseMainLoader.isAdEnabled()) {
                        ExamAc.to(itemHolder.item?.id)
                    } else
                        getShare(false, itemHolder.item!!.id!!, itemHolder.item?.price)
                }
            }
        }?.apply {
            emptyView = EmptyV(this@SimulateAc)
        }

        findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.apply {
                // Pull-to-refresh reloads from the first page, while the load-more listener below
                // passes refresh=false so the next page is appended.
                setOnRefreshListener(OnRefreshListener { getData() })
            }
        findViewById<PRecyclerView>(R.id.prv)
            ?.apply {
                setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { getData(false) })
            }
    }


    override fun bindLayout(): Int {
        return R.layout.ac_simulate
    }

    override fun doBusiness() {
        getShare()
        // autoRefresh fires the OnRefreshListener registered in initView, which makes the first
        // getData call.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
    }

    private fun getYear() {
        val all = "全部试卷年份"
        Http.request(this, ApiConfig.yearList(), CommTypeBean())
            .success {
                // A leading "all years" entry is inserted so that position 0 in the popup means no
                // year filter.
                val year = it!!.data?.year as ArrayList<String>
                year.add(0, all)

                findViewById<RelativeLayout>(R.id.year_ly)
                    ?.setOnClickListener {
                        Pop.showDownSelectedPop(findViewById(R.id.year_v), findViewById(R.id.year_ptv), this@SimulateAc, year, findViewById<PTextView>(R.id.year_ptv)!!.content, object : Pop.OnDownSelectedPopLis {
                            override fun onSelected(position: Int) {
                                findViewById<PTextView>(R.id.year_ptv)?.text = year[position]
                                // The tag holds the chosen year, or null for the all entry, and
                                // getData sends it as the "year" param. isSelected is true only
                                // when a concrete year is shown, and the list then refreshes with
                                // the new filter.
                                findViewById<PTextView>(R.id.year_ptv)?.tag = if (year[position] == all) null else year[position]
                                findViewById<PTextView>(R.id.year_ptv)?.isSelected = findViewById<PTextView>(R.id.year_ptv)?.content != all
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
                            }
                        })
                    }
            }
            .start()
    }

    /**
     * With refresh=true paging restarts, and with false getCurPage yields the next page. The page
     * size of 10 is used both here and in setSucDataSmartFill. Profession and direction come from
     * the "major" and "dir" extras, falling back to values cached in prefs.
     */
    private fun getData(refresh: Boolean = true) {
        Http.request(this, ApiConfig.examList(), ExamListBean())
            .param(
                "profession_id",
                intent?.getStringExtra("major") ?: SpCache.getString("jdoe_profession")
            )
            .param(
                "direction_id",
                intent?.getStringExtra("dir") ?: SpCache.getString("jdoe_direction")
            )
            .param("kind", 1)
            .param("page", findViewById<PRecyclerView>(R.id.prv)?.getCurPage(refresh, 10))
            .param("year", findViewById<PTextView>(R.id.year_ptv)?.tag)
            .success {
                // The first item's if_buy flag of whichever page arrived (refresh or load-more) is
                // passed to CourseMainLoader.loadAdStatus, and an empty page leaves the status
                // untouched.
                it?.data?.result?.apply { if (isNotEmpty()) CourseMainLoader.loadAdStatus(this[0].if_buy == 1) }
                findViewById<PRecyclerView>(R.id.prv)?.setSucDataSmartFill(
                    refresh,
                    it?.data?.result,
                    10,
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                )
            }
            .error { findViewById<PRecyclerView>(R.id.prv)?.setSmartError(refresh, findViewById<SmartRefreshLayout>(R.id.refresh_layout)) }
            .start()
    }

    override fun getShare(pre: Boolean, id: String, price: String?) {
        // A request is made when pre is true or when the bar tag holds no share data yet;
        // otherwise the cached data is reused. With pre, the request is not login-gated and only
        // caches the data without opening the popup.
        if (pre || !StringUtils.isNotEmpty(findViewById<Bar>(R.id.bar)?.tag)) {
            Http.request(this, ApiConfig.examShare(), ExamShareBean())
                .needLogin(!pre)
                .success {
                    findViewById<Bar>(R.id.bar)?.tag = it?.data
                    if (!pre)
                        toShare(id, price)
                }.start()
        } else toShare(id, price)
    }

    fun toShare(id: String, price: String?) {
        // Casts the bar tag to ExamShareBean.DataBean, so getShare must have stored it first. The
        // click callback reports the share to the server.
        Pop.ExamShareAndBuy(this, findViewById<Bar>(R.id.bar)?.tag as ExamShareBean.DataBean, id , price, View.OnClickListener { shareSucSynServer() })
            .showPopupWindow()
    }

    /**
     * Not persisted, so each new instance of this screen starts locked again unless ads are
     * enabled.
     */
    var shareSuc = false
    fun shareSucSynServer() {
        // Posts type=1 to the share sync endpoint, and success unlocks the row click gate.
        Http.request(this, ApiConfig.shareSync(), BaseBean())
            .post()
            .param(
                "type",
                1
            )
            .success {
                shareSuc = true
                showToast("分享成功，可以继续考试了")
            }
            .start()
    }
}
