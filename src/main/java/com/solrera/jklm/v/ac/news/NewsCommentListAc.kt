/*
 * Shows the comments of one news item as a paged list. initView binds each ListInfoBean row and
 * the refresh and load-more hooks, doBusiness starts the first load, and getData requests one page
 * from the news comment endpoint. The recycler view itself works out the page from the refresh
 * flag and fills the list, with a page size of 10 given to both calls.
 */
package com.solrera.jklm.v.ac.news

import android.os.Bundle
import app.common.ApiConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.news.NewsCommentListBean
import com.solrera.jklm.v.rv.EmptyV
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView

/**
 * 新闻评论列表
 */
class NewsCommentListAc : BaseAc() {

    override fun bindLayout(): Int = R.layout.ac_news_comment_list

    override fun initView(savedInstanceState: Bundle?) {
        getImBar().fitsSystemWindows(true).init()
        // setAdapterSup takes a prototype bean and a binder lambda; a row with no holder or no
        // item is left unbound.
        findViewById<PRecyclerView>(R.id.prv)?.setAdapterSup(NewsCommentListBean.DataBean.ListInfoBean()) {
            it.holder()?.let { helper ->
                it.item()?.let { bean: NewsCommentListBean.DataBean.ListInfoBean ->
                    helper.getView<PImageView>(com.dramevia.wk.R.id.head_piv).displayImage(bean.avatars)
                    helper.setText(com.dramevia.wk.R.id.time_ptv, bean.addtime)
                            .setText(com.dramevia.wk.R.id.nickname_ptv, bean.username)
                            .setText(com.dramevia.wk.R.id.content_ptv, bean.comment)
                    // 评论条目点击不做处理
                    helper.itemView.setOnClickListener {
                    }
                }
            }
        }?.setEmptyView(EmptyV(this).setTitle("暂无评论 !"))
        // Pull-to-refresh uses the default refresh of true, while load more passes false to append
        // the next page.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { getData() }
        findViewById<PRecyclerView>(R.id.prv)?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getData(false)
        })
    }

    override fun doBusiness() {
        getData()
    }

    private fun getData(refresh: Boolean = true) {
        val request = Http.create(this, ApiConfig.Companion.newsCommentListUrl(), NewsCommentListBean())
        // Keep this page size equal to the 10 given to setSucDataSmartFill below, since both calls
        // describe the same paging.
        request.param("page", findViewById<PRecyclerView>(R.id.prv)?.getCurPage(refresh, 10))
        // The news id is read from the launching intent on every request, so a missing extra sends
        // null.
        request.param("id", intent?.getStringExtra("id"))
        request.success(OnSuccessCallback<NewsCommentListBean> { result: NewsCommentListBean? ->
            findViewById<PRecyclerView>(R.id.prv)?.setSucDataSmartFill(refresh, result?.data?.list_info, 10,
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        })
        request.error(ErrorCallback<NewsCommentListBean> {
            findViewById<PRecyclerView>(R.id.prv)?.setSmartError(refresh, findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        })
        request.execute()
    }

}
