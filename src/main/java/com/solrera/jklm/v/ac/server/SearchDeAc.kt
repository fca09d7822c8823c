/*
 * Shows server search results in three lists (news, teachers and courses) for the text in the
 * search box. initData stores the key extra. getData falls back to that key when the box is empty,
 * sends the box text as the "key" parameter, and passes the result to response or error. Those two
 * pick the switch layout's loading, content, empty or error state. Tapping a news or course row
 * opens its detail screen.
 */
package com.solrera.jklm.v.ac.server

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.search.SearchListBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.news.NewsDeAc
import kotlinx.android.synthetic.main.ac_search_de.*
import common.frame.http.Http
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils as EmptyUtils
import app.common.ApiConfig
import app.common.AppHelper
import win.zwping.code.review.PImageView

class SearchDeAc : BaseAc() {
    /**
     * Search text from the launching intent's "key" extra, used only to prefill an empty search
     * box.
     */
    @JvmField
    var key: String? = null

    override fun bindLayout(): Int = R.layout.ac_search_de

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        setAutoHideKB()

        // 初始化点击事件
        cancel_ptv?.setOnClickListener { finish() }
        // A submitted search and the retry button both run the same request with whatever the box
        // holds at that moment.
        search_pet?.setOnSearchListener {
            getData()
        }
        switch_ly?.setOnRetryClickListener {
            getData()
        }
        // 资讯列表
        news_prv?.setAdapterSup(SearchListBean.DataBean.NewsBean()) { item ->
            item.holder.setText(R.id.title_ptv, item.data?.title)
        }?.setOnItemClickListener { adapter, view, position ->
            val bean = news_prv?.getAdapterSup(SearchListBean.DataBean.NewsBean())!!
                    .data[position] as SearchListBean.DataBean.NewsBean
            // The click callback gets only a position, so the news bean is read back from the
            // adapter and its id is passed as the "id" extra.
            ActivityUtils.startActivity(BundleUtils.build(Param("id", bean.id)), NewsDeAc::class.java)
        }
        // 讲师列表
        teacher_prv?.setAdapterSup(SearchListBean.DataBean.TeacherBean()) { item ->
            val holder = item.holder ?: return@setAdapterSup
            // Rows with no holder or no bean are left unbound.
            val bean = item.data
            bean ?: return@setAdapterSup
            holder.setText(R.id.teacher_ptv, bean.teacher_name)
            // Avatar paths are expanded to full URLs by AppHelper before display, while the course
            // cover below is passed as is.
            holder.getView<PImageView>(R.id.head_piv).displayImage(AppHelper.instance.toFullUrl(bean.avatars))
            holder.itemView.setOnClickListener {
                showToast("pass")
            }
        }
        // 课程列表
        course_prv?.setAdapterSup(SearchListBean.DataBean.GoodsBean()) { item ->
            item.holder.setText(R.id.title_ptv, item.data?.title)
                    ?.setText(R.id.teacher_ptv, item.data?.org)
                    ?.setText(R.id.company_ptv, item.data?.org)
                    ?.setText(R.id.coin_ptv, item.data?.price)
                    ?.setText(R.id.teacher_ptv, "${item.data?.profession_cn}·${item.data?.teacher_name}·${item.data?.video_num
                            ?: 0}课时")
                    ?.setGone(R.id.remark_ptv, false)
            item.holder.getView<PImageView>(R.id.piv).displayImage(item.data?.cover)
            item.holder.itemView.setOnClickListener {
                CourseDeAc.to(this, item.holder.getView(R.id.piv), item.data?.id, item.data?.cover, item.data?.title)
            }
        }
    }

    override fun initData(bundle: Intent?) {
        super.initData(bundle)
        key = bundle?.getStringExtra("key")
    }

    override fun doBusiness() {
        getData()
    }
    private fun getData() {
        switch_ly?.showLoading()
        // Only an empty box is filled from key, so text the user has typed is kept when searching
        // again or retrying.
        if (search_pet?.getContent().isNullOrEmpty()) search_pet?.setText(key)
        val request = Http.request(this, ApiConfig.server.getSearchUrl(), SearchListBean())
        request.param("key", search_pet?.getContent())
        request.onSuccess { bean -> response(bean) }
        request.onError { bean -> error(bean) }
        request.execute()
    }

    private fun response(bean: SearchListBean?) {
        if (EmptyUtils.isNotEmpty(bean, bean?.data)) {
            // 0 is View.VISIBLE; only the news and course sections are shown or hidden here.
            news_ly?.visibility = if (EmptyUtils.isNotEmpty(bean?.data?.news)) 0 else View.GONE
            course_ly?.visibility = if (EmptyUtils.isNotEmpty(bean?.data?.goods)) 0 else View.GONE
            news_prv?.setNewData(bean?.data?.news)
            teacher_prv?.setNewData(bean?.data?.teacher)
            course_prv?.setNewData(bean?.data?.goods)
            // Content shows if any of the three lists has items; otherwise the empty state shows,
            // even though the request succeeded.
            if (EmptyUtils.isAnyNotEmpty(bean?.data?.news, bean?.data?.teacher, bean?.data?.goods))
                switch_ly?.showContent() else switch_ly?.showEmpty()
        } else switch_ly?.showErrorOfSmart()
    }

    /**
     * The error payload is ignored; every failure shows the same error state as a missing response
     * body.
     */
    private fun error(bean: SearchListBean?) {
        switch_ly?.showErrorOfSmart()
    }

}
