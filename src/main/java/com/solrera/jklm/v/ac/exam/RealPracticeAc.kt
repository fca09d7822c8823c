package com.solrera.jklm.v.ac.exam

import android.os.Bundle
import app.common.ApiConfig
import app.common.AppHelper
import app.data.main.CourseMainLoader
import app.listener.ShareCallback
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.exam.ExamListBean
import com.solrera.jklm.bean.exam.ExamShareBean
import com.solrera.jklm.bean.service.CommTypeBean
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.rv.EmptyV
import kotlinx.android.synthetic.main.ac_real_practice.*
import core.lib.app.Prefs
import lib.base.data.http.Http
import lib.core.common.util.StringUtils
import win.zwping.code.utils.SpanUtil

class RealPracticeAc : BaseAc(), ShareCallback {
    var shareSuc = false // 是否分享成功
    override fun bindLayout(): Int {
        return R.layout.ac_real_practice
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        getYear()
        prv?.setAdapterSup(ExamListBean.DataBean.ResultBean()) { itemHolder ->
            itemHolder.holder()
                .setText(R.id.title_ptv, Prefs.getText("jdoe_profession_name"))
                .setText(R.id.subject_ptv, AppHelper.getDirectionName(itemHolder.item()?.direction_id))
                .setText(R.id.year_ptv, "${itemHolder.item()?.year}年")
            SpanUtil.with(itemHolder.holder().getView(R.id.practice_size_ptv))
                .append("做过 ")
                .append(itemHolder.item()?.my_num!!)
                .setForegroundColor(AppHelper.getAccentColor(this))
                .append(" 次")
                .create()
            SpanUtil.with(itemHolder.holder().getView(R.id.last_time_score_ptv))
                .append("上次得分 ")
                .append(itemHolder.item()?.last_score!!)
                .setForegroundColor(AppHelper.getAccentColor(this))
                .append(" 分")
                .create()
            itemHolder.holder().itemView.setOnClickListener {
                // Papers open directly once a share has synced with the server in this screen, or
                // when ads are enabled; otherwise the share popup is shown first.
                if (shareSuc || CourseMainLoader.isAdEnabled())
                    ExamAc.to(itemHolder.item()?.id)
                else getShare(false, itemHolder.item()!!.id!!, itemHolder.item()?.price)
            }
        }?.setEmptyView(EmptyV(this))
        refresh_layout?.setOnRefreshListener { getData() }
        prv?.setOnLoadMoreListener { getData(false) }
    }

    override fun doBusiness() {
        // With the default arguments this is a prefetch, so the first item click can open the
        // share popup without waiting for a request.
        getShare()
        refresh_layout?.autoRefresh()
    }

    /* 获取试卷列表 */
    private fun getData(refresh: Boolean = true) = Http.request(this, ApiConfig.REAL_EXAM_ROAD, ExamListBean())
        .param("profession_id", intent?.getStringExtra("major") ?: Prefs.getString("jdoe_profession"))
        .param("direction_id", intent?.getStringExtra("dir") ?: Prefs.getString("jdoe_direction"))
        .param("kind", 2)
        .param("page", prv?.getCurPage(refresh, 10))
        .param("year", year_ptv?.tag?.toString())
        .success<ExamListBean> { result ->
            result?.data?.result?.let { if (it.isNotEmpty()) CourseMainLoader.loadAdStatus(it[0].if_buy == 1) } // 保存广告状态
            // The page size of 10 here must match the size passed to getCurPage.
            prv?.setSucDataSmartFill(refresh, result?.data?.result, 10, refresh_layout)
        }.error { prv?.setSmartError(refresh, refresh_layout) }
        .start()

    /* 获取试卷年份 */
    private fun getYear() = Http.request(this, ApiConfig.EXAM_SY, CommTypeBean())
        .success<CommTypeBean> { result ->
            val list = result!!.data!!.year as ArrayList
            val initYear = "全部试卷年份"
            // The "all years" entry is inserted at index 0 of the server list, so list positions
            // from the popup map straight onto this list.
            list.add(0, initYear) // 全部
            year_ly?.setOnClickListener {
                Pop.showDownSelectedPop(year_v, year_ptv, this, list, year_ptv.content,
                    object : Pop.OnDownSelectedPopLis {
                        override fun onSelected(pos: Int) {
                            year_ptv?.text = list[pos]
                            // The "all years" entry clears the tag so that getData sends a null
                            // year; any other entry is sent as the year filter.
                            year_ptv?.tag = if (list[pos] == initYear) null else list[pos]
                            year_ptv?.isSelected = year_ptv?.content != initYear
                            refresh_layout?.autoRefresh()
                        }
                    })
            }
        }
        .start()

    /* 去分享 */
    fun toShare(id: String, price: String?) {
        // This relies on getShare having stored the share data on bar's tag first; if the tag is
        // unset or of another type, the cast throws.
        val data = bar?.tag as ExamShareBean.DataBean
        Pop.ExamShareAndBuy(this, data, id, price) { shareSucSynServer() }
            .showPopupWindow()
    }

    /* 分享成功后通知后台 */
    fun shareSucSynServer() = Http.request(this, ApiConfig.SHARE_SUC_SYN, BaseBean())
        .post()
        .param("type", 1)
        .success<BaseBean> {
            // This flag is held only in memory, so a new instance of this screen starts without
            // the share unlock.
            shareSuc = true
            showToast("分享成功，可以继续考试了")
        }
        .start()

    /**
     * 获取分享信息
     * 若已拉取过，则使用本地的
     */
    override fun getShare(pre: Boolean, id: String, price: String?) {
        // The share data cached on bar's tag is reused for item clicks, so only the first click,
        // or a click before the prefetch returns, needs a request.
        if (!pre && StringUtils.isNotEmpty(bar?.tag)) {
            toShare(id, price)
            return
        }
        Http.request(this, ApiConfig.REAL_EXAM_SHARE, ExamShareBean())
            .loading(!pre)
            .success<ExamShareBean> { result ->
                bar?.tag = result?.data
                // A prefetch (pre = true) only fills the cache; the popup opens only when the
                // request came from an item click.
                if (!pre) toShare(id, price)
            }.start()
    }
}
