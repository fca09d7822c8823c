/*
 * Lists the teachers the user follows in a paged recycler view. initView binds each ListInfoBean
 * row and wires pull-to-refresh and load-more, and doBusiness makes the first request. All three
 * paths call getData. Its flag tells the recycler whether to start again from the first page or
 * append, and its callbacks pass the result or the failure to the recycler and the refresh layout.
 */
package com.solrera.jklm.v.ac.me

import android.os.Bundle
import android.view.View
import app.common.ApiConfig
import app.common.AppHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.me.MyWatchBean
import com.solrera.jklm.v.rv.EmptyV
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView

/**
 * <pre>
 * 我的关注
 * </pre>
 */
class MyWatchAc : BaseAc() {
    override fun doBusiness() {
        getData()
    }

    override fun bindLayout() = R.layout.ac_my_watch
    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        findViewById<PRecyclerView>(R.id.prv)?.let {
            it.setAdapterSup(MyWatchBean.DataBean.ListInfoBean(), object : ItemConverter<MyWatchBean.DataBean.ListInfoBean> {
                override fun convert(item: ItemHolder<MyWatchBean.DataBean.ListInfoBean>) {
                    item.holder?.apply {
                        item.bean?.apply {
                            // Every row uses the shared background resource from AppHelper, and
                            // the avatar path is turned into a full URL before loading.
                            getView<View>(R.id.bizarre_ly).setBackgroundResource(AppHelper.instance.backgroundRes)
                            getView<PImageView>(com.dramevia.wk.R.id.head_piv).displayImage(AppHelper.instance.toFullUrl(avatars))
                            // A null intro shows a placeholder text instead.
                            setText(com.dramevia.wk.R.id.name_ptv, teacher_name)
                                    .setText(R.id.intro_ptv, present ?: "他还未有简介")
                                    .setText(R.id.type_ptv, teacher_type_cn)
                            itemView.setOnClickListener {
                                showToast("pass")
                            }
                        }
                    }
                }
            })?.setEmptyView(EmptyV(this@MyWatchAc))
        }
        // Pull-to-refresh reloads from the start, while load-more requests the next page with
        // isRefresh false.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {
            getData()
        }
        findViewById<PRecyclerView>(R.id.prv)?.setOnLoadMoreListener {
            getData(false)
        }
    }

    /**
     * <pre>
     * 网络 - 获取用户关注列表
     * </pre>
     */
    private fun getData(isRefresh: Boolean = true) {
        Http.request(this@MyWatchAc, ApiConfig.instance.myWatchUrl(), MyWatchBean()).apply {
            // The recycler works out the page number from the refresh flag with a page size of 10,
            // the same size later passed to setSucDataSmartFill.
            param("page", findViewById<PRecyclerView>(R.id.prv)?.getCurPage(isRefresh, 10))
            onSuccess(object : OnSuccessCallback<MyWatchBean> {
                override fun onSuccess(bean: MyWatchBean?) {
                    // isRefresh is captured by the callback, so each response replaces or appends
                    // according to the call that sent it.
                    findViewById<PRecyclerView>(R.id.prv)?.setSucDataSmartFill(isRefresh, bean?.data?.list_info, 10, findViewById(R.id.refresh_layout))
                }
            })
            onError(object : ErrorCallback<MyWatchBean> {
                override fun onError(bean: MyWatchBean?) {
                    findViewById<PRecyclerView>(R.id.prv)?.setSmartError(isRefresh, findViewById(R.id.refresh_layout))
                }
            })
            // Parameters and callbacks are all set before start sends the request.
            start()
        }
    }
}
