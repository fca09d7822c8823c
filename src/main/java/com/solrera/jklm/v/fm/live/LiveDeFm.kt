/*
 * Shows the detail page of one live item inside LiveDeAc and lists the item's sibling lives.
 * doBusiness wires the reload triggers and, after a short delay, calls getData, which requests the
 * detail by id and then fills the web view, header, viewer count and list; initView must already
 * have set up the list adapter for that data to show. Rows in the list share a select flag, so
 * only the tapped row is highlighted before the live screen opens. The companion's setTitle draws
 * a status badge in front of a title.
 */
package com.solrera.jklm.v.fm.live

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.common.ApiConfig
import app.common.AppHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.solrera.jklm.R
import com.solrera.jklm.bean.live.LiveDe1Bean
import com.solrera.jklm.v.ac.live.LiveDeAc
import com.solrera.jklm.v.ac.live.LiveIngAc
import com.solrera.jklm.v.cv.HPRv
import com.solrera.jklm.v.rv.HeadPiv
import common.core.util.tools.ThreadUtils as ThreadUtil
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.core.kit.view.web.UrlLoadingListener
import app.ui.base.BaseFragment
import app.ui.listener.EventListener
import common.frame.http.Http
import win.zwping.code.cview.SwitchPageStateLayout
import win.zwping.code.review.PCardView
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import win.zwping.code.review.PWebView
import win.zwping.code.utils.SpanUtil

class LiveDeFm : BaseFragment() {
    /** Id sent with the detail request. */
    @JvmField
    var id: String? = null
    /**
     * Returns the same fragment so the id can be chained at creation; it has to be set before
     * getData runs, since the request sends it as is.
     */
    fun setId(id: String?): LiveDeFm {
        this.id = id
        return this
    }

    override fun bindLayout(): Int {
        return R.layout.fm_live_de
    }

    /**
     * The success branch calls showContent even when data is null, so the page leaves its loading
     * state either way. Any failure shows the error state instead, and its retry calls back here.
     */
    private fun getData() {
        val request = Http.newRequest(context, ApiConfig.LIVE_DETAIL.url(), LiveDe1Bean())
        request.param("id", id)
        request.success {
            val data: LiveDe1Bean.DataBean? = it?.data
            if (data != null) {
                (ac as LiveDeAc).setData(data)
                val webView: PWebView? = view?.findViewById<PWebView?>(R.id.web_view)
                webView?.config()?.also {
                    // The HTML details are loaded as inline content after the app's environment
                    // parameters are appended.
                    it.loadContent(AppHelper.instance.appendEnvParam(data.details))
                    it.setUrlLoadingListener(object : UrlLoadingListener {
                        override fun shouldOverrideUrlLoading(
                            client: WebViewClient, view: WebView, url: String?
                        ): Boolean {
                            // Returning false leaves every link inside the details for the WebView
                            // to load itself.
                            return false
                        }
                    })
                }
                view?.findViewById<PTextView?>(R.id.title_ptv)?.setText(data.title)
                view?.findViewById<HeadPiv?>(R.id.teacher_logo_piv)?.displayImage(
                    AppHelper.instance.toFullUrl(data.avatars)
                )
                view?.findViewById<PTextView?>(R.id.teacher_ptv)?.setText(data.teacher_name)
                SpanUtil.of(view?.findViewById<PTextView?>(R.id.watch_num_ptv)).apply {
                    append("观看人数已有 ")
                    // buy_num has to be non-null here, or the !! throws inside the success
                    // callback.
                    append(data.buy_num!!)
                    setTextColor(Color.parseColor("#FF632A"))
                    append(" 人")
                    build()
                }

                view?.findViewById<PTextView?>(R.id.num_ptv)?.setFormat(data.total)
                view?.findViewById<HPRv?>(R.id.all_live_prv)?.setNewData(data.live_list)
            }
            view?.findViewById<SwitchPageStateLayout?>(R.id.switch_ly)?.showContent()
        }
        request.error {
            view?.findViewById<SwitchPageStateLayout?>(R.id.switch_ly)?.showErrorOfSmart()
        }
        request.execute()
    }

    override fun doBusiness() {
        // Reloads the detail each time the login refresh event fires for this fragment.
        AppHelper.instance.addLoginRefreshCallback(this, object : EventListener<Int> {
            override fun onEvent(t: Int?) {
                getData()
            }
        })
        view?.findViewById<SwitchPageStateLayout?>(R.id.switch_ly)?.setOnRetryClickListener {
            getData()
        }
        view?.findViewById<SwitchPageStateLayout?>(R.id.switch_ly)?.setOnRetryClickListener {
            getData()
        }
        // The first load waits 200 ms and then runs only if isChangeUi() returns true.
        ThreadUtil.postDelayed({
            if (isChangeUi()) getData()
        }, 200)
    }

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<HPRv?>(R.id.all_live_prv)
            ?.setAdapterSup(LiveDe1Bean.DataBean.LiveListBean(),
                object : ItemConverter<LiveDe1Bean.DataBean.LiveListBean?> {
                    override fun convert(holder: ItemHolder<LiveDe1Bean.DataBean.LiveListBean?>) {
                        val h: BaseViewHolder? = holder.viewHolder()
                        val t: LiveDe1Bean.DataBean.LiveListBean? = holder.item()
                        if (t != null) h?.apply {
                            setText(R.id.teacher_ptv, t.teacher_name)
                                .setText(R.id.major_ptv, t.subject)
                            // A selected row gets the selected card background and every other row
                            // gets the app's current background resource.
                            getView<View>(R.id.card_view_ly).setBackgroundResource(
                                if (t.select) R.mipmap.cardview_selected_bg else AppHelper.instance.getBackgroundRes()
                            )
                            (getView<View>(R.id.num_ptv) as PTextView).setFormat(t.reviw_num)
                            setTitle(getView(R.id.title_ptv), t.title, t.status)
                            // A tap scrolls to the row, sets select on that row alone and redraws
                            // the list, then opens the live screen. With four rows, tapping
                            // position 2 leaves select true only at index 2.
                            itemView.setOnClickListener {
                                view?.findViewById<HPRv?>(R.id.all_live_prv)
                                    ?.scrollToPosition(this.adapterPosition)
                                view?.findViewById<HPRv>(R.id.all_live_prv)!!
                                    .getAdapterSup(LiveDe1Bean.DataBean.LiveListBean()).data.forEachIndexed { index: Int, it: LiveDe1Bean.DataBean.LiveListBean ->
                                        it.select = index == this.adapterPosition
                                    }
                                view?.findViewById<PRecyclerView?>(R.id.all_live_prv)?.adapterSup?.notifyDataSetChanged()
                                LiveIngAc.to(t.id, t.banner, t.status)
                            }
                        }
                    }
                })

        view?.findViewById<PCardView?>(R.id.all_live_ly)?.setOnClickListener {
            (ac as LiveDeAc).seeCatalog()
        }
    }

    companion object {
        // Status 2 and 0 get their own badge (dark-mode variant if enabled), any other status the live badge.
        fun setTitle(view: TextView?, s: String?, status: Int = 1) {
            var id: Int = R.mipmap.live_ing_blue_bg
            // With dark mode on, status 2 gives re_live1 and status 0 gives pre_live1.
            id = when (status) {
                2 -> {
                    if (AppHelper.instance.isDarkMode()) R.mipmap.re_live1 else R.mipmap.re_live
                }

                0 -> {
                    if (AppHelper.instance.isDarkMode()) R.mipmap.pre_live1 else R.mipmap.pre_live
                }

                else -> id
            }
            SpanUtil.of(view)?.apply {
                appendImage(id, 2)
                append(" ")
                // A null title turns into the text "null" through toString.
                append(s.toString())
                build()
            }
        }
    }
}
