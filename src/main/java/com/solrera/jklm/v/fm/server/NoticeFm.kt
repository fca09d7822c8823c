/*
 * Shows a paged, pull-to-refresh list of notices of one type and lets the user enter a delete
 * mode, pick items and delete them on the server. initView sets up the item adapter and refresh
 * listeners, and doBusiness loads the first page and listens for read events. expand switches
 * delete mode on the bottom bar and on every item, and del sends the selected ids and drops those
 * items locally. The type value selects the request parameter, the item icon and label, and the
 * event key. Each bean's is_del and is_selected flags drive how its row is drawn.
 */
package com.solrera.jklm.v.fm.server

import android.os.Bundle
import android.view.View
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solrera.jklm.R
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.service.NoticeBean
import com.solrera.jklm.v.ac.server.NoticeAc
import com.solrera.jklm.v.ac.server.NoticeDeAc
import com.solrera.jklm.v.rv.EmptyV
import app.common.ApiConfig
import app.listener.ExpandCallback
import kotlinx.android.synthetic.main.fm_notice.*
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import j.a.a.e.ResUtils
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus
import app.ui.base.BaseFragment
import common.frame.http.Http

class NoticeFm : BaseFragment(), ExpandCallback {

    /**
     * Call setType before doBusiness runs, because the event key is built only once there; for
     * example, type 2 subscribes to "msgRead2".
     */
    var type = 1
        private set
    override fun bindLayout(): Int = R.layout.fm_notice
    override fun setIsLazy(): Boolean = false

    /**
     * Returns this so the type can be set in a chain right after construction.
     */
    fun setType(type: Int): NoticeFm {
        this.type = type
        return this
    }

    fun isExpand(): Boolean = false

    /**
     * Passes refresh as true, so each item's flags are reset along with the bar.
     */
    fun onExpand(show: Boolean) = expand(show, true)

    override fun initView(savedInstanceState: Bundle?) {
        prv?.apply {
            setAdapterSup(NoticeBean.DataBean.ResultBean(), object: ItemConverter<NoticeBean.DataBean.ResultBean> {
                override fun convert(item: ItemHolder<NoticeBean.DataBean.ResultBean>) {
                    val holder = item.holder
                    // When the holder has no data, the return ends convert before any click
                    // listener is attached.
                    val bean = item.data?.apply {
                        holder.setText(com.dramevia.wk.R.id.title_ptv, content)
                            .setBackgroundRes(R.id.icon_type_ptv, if (this@NoticeFm.type == 1/* 消息 */) R.mipmap.notice2_icon else R.mipmap.notice1_icon)
                            .setText(R.id.icon_type_ptv, if (this@NoticeFm.type == 1/* 消息 */) "消息" else "活动")
                            .setGone(R.id.del_icon_piv, is_del)
                            .setGone(R.id.un_read_v, read == "0")
                    } ?: return
                    // The icon's selected state is copied from the bean on every bind, so a reused
                    // view shows that item's own selection.
                    val delIconIV = holder.getView<View>(R.id.del_icon_piv).apply {
                        isSelected = bean.is_selected
                    }
                    // In delete mode a tap only flips the selection on the bean and the icon.
                    // Otherwise it opens the detail screen with the adapter position as p, which
                    // is the key the msgRead observer uses.
                    holder.itemView.setOnClickListener {
                        if (bean.is_del) {
                            bean.is_selected = !bean.is_selected
                            delIconIV.isSelected = bean.is_selected
                        } else {
                            ActivityUtils.startActivity(BundleUtils.of(
                                Param("content", bean.content),
                                Param("id", bean.id),
                                Param("type", type.toString()),
                                Param("p", holder.adapterPosition)), NoticeDeAc::class.java)
                        }
                    }
                }
            })?.run {
                emptyView = EmptyV(this@NoticeFm.context).setLyBg(ResUtils.getColor(this@NoticeFm.context, R.color.m_white))
            }
        }
        refresh_layout?.apply {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    // Pull-down reloads from the first page.
                    getData()
                }
            })
        }

        refresh_layout?.run {
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    // Load-more passes false, so the next page is fetched and appended.
                    getData(false)
                }
            })
        }
        del_ly?.setOnClickListener { del() }
    }


    override fun doBusiness() {
        getData()

        // The event payload is an adapter position. That row's read flag becomes "1" and only that
        // row is redrawn, so its unread mark updates.
        EventBus.observe<Int>(this, "msgRead" + type) { p ->
            prv?.getAdapterSup(NoticeBean.DataBean.ResultBean())?.let { que ->
                (que.data[p] as NoticeBean.DataBean.ResultBean).read = "1"
                que.notifyItemChanged(p)
            }
        }
    }

    /**
     * A refresh value of false only toggles the bottom bar. A value of true also sets is_del to
     * show on every item, clears every selection and redraws the list.
     */
    override fun expand(show: Boolean, refresh: Boolean) {
        del_ly?.run {
            visibility = if (show) View.VISIBLE else View.GONE
        }
        if (refresh) {
            prv?.run {
                getAdapterSup(NoticeBean.DataBean.ResultBean())?.let {
                    it.data?.run {
                        forEach {
                            it.is_del = show
                            it.is_selected = false
                        }
                        prv?.adapterSup?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    fun del() {
        val data = prv?.getAdapterSup(NoticeBean.DataBean.ResultBean())?.data
        // With no adapter data, this only leaves delete mode in the activity and in this fragment.
        if (data == null) {
            (ac as NoticeAc).expand(false)
            expand(false, false)
        } else {
            // 选中条目的 id，以逗号分隔
            val sb = StringBuilder()
            // Joins the selected ids with commas, adding the comma only before ids after the
            // first; selected ids 3 and 7 give "3,7".
            data.forEach {
                if (it.is_selected) {
                    sb.append(if (StringUtils.isEmpty(sb)) "" else ",")
                    sb.append(it.id)
                }
            }
            // With nothing selected, delete mode is closed and no request is sent.
            if (StringUtils.isEmpty(sb)) {
                (this@NoticeFm as ExpandCallback).expand(false)
                (ac as NoticeAc).expand(false)
            } else Http.create(this@NoticeFm, ApiConfig.delNotice, BaseBean()).apply {
                param("id", sb.toString())
                loading()
                param("type", type)
                success<BaseBean> {
                    // The list is not fetched again; the items that were not selected are kept,
                    // and then delete mode is closed with its flags reset.
                    prv?.setNewData(data.filter { d -> !d.is_selected })
                    (this@NoticeFm as ExpandCallback).expand(false, true)
                    (ac as NoticeAc).expand(false)
                }
            }.submit()
        }
    }

    /**
     *  type：1 消息，其他为活动
     */
    fun getData(isRefresh: Boolean = true) {
        // A refresh first leaves delete mode, so the reloaded rows are not in the selection state.
        if (isRefresh) {
            (this as ExpandCallback).expand(false, false)
            (ac as NoticeAc).expand(false)
        }
        Http.create(this@NoticeFm, ApiConfig.noticeList, NoticeBean()).apply {
            param("type", type)
            // The page size of 10 here must match the 10 passed when the result is applied.
            param("page", prv.getCurPage(isRefresh, 10))
            success<NoticeBean> {
                prv?.setSucDataSmartFillOfRefreshLayout(isRefresh, it?.data?.result, 10, refresh_layout)

            }
            // A failed load is reported to the list and the refresh layout with the same isRefresh
            // flag.
            error<NoticeBean> {
                prv?.setSmartError(isRefresh, refresh_layout)
            }

        }.request()
    }

}
