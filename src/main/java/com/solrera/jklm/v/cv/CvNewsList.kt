/*
 * Builds a mixed news feed in a recycler view. setData flattens the nested response into text or
 * multi-image entries, adds one ad entry on a refresh, then either replaces the adapter's contents
 * or appends to them. The view's tag serves as a page counter, and the optional refresh layout is
 * told when loading finishes and whether more pages may be requested. init attaches the lazily
 * built adapter and its empty view, and setData fills that same adapter.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.news.MulAdNewsBean
import com.solrera.jklm.bean.news.MulImgNewsBean
import com.solrera.jklm.bean.news.MulTxtNewsBean
import com.solrera.jklm.bean.news.RecommNewsBean
import com.solrera.jklm.v.rv.EmptyV
import win.zwping.code.review.PRecyclerView

class CvNewsList : PRecyclerView {
    private val prvAdapter by lazy { CvNewsListAdapter(null) }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Reuses the adapter library's load-more layout as a fixed end-of-list footer by hiding its
     * spinner and showing its end state.
     */
    private fun getFootView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.brvah_quick_view_load_more, null, false)
        view.findViewById<View>(R.id.load_more_loading_view)?.visibility = View.GONE
        view.findViewById<View>(R.id.load_more_load_end_view)?.visibility = View.VISIBLE
        return view
    }

    fun init() {
        prvAdapter.apply {
            setEmptyView(EmptyV(context))
        }
        adapter = prvAdapter

    }

    fun setData(isRefresh: Boolean, bean: RecommNewsBean?, srl: SmartRefreshLayout?) {
        val list = ArrayList<MultiItemEntity>()
        bean?.apply {
            data?.apply {
                news_list?.apply {
                    list_info?.apply {
                        forEach {
                            // An img_type of "3" becomes a multi-image entry, and any other value,
                            // including null, becomes a text entry.
                            list.add(if (it.img_type == "3") MulImgNewsBean(it) else MulTxtNewsBean(it))
                        }
                    }
                }
            }
        }

        bean?.apply {
            data?.apply {
                ad?.apply {
                    // Only the first ad is used, and only on a refresh. With 3 news items it goes
                    // at index 0, and with 8 it goes at index 5, after five news items.
                    if (isRefresh && isNotEmpty()) {
                        // the ad goes in at position 5, or first when the list is short
                        list.add(if (list.size <= 5) 0 else 5, MulAdNewsBean(this[0]))
                    }
                }
            }
        }
        if (isRefresh) {
            tag = 1
            srl?.finishRefresh()
            prvAdapter.removeAllFooterView()
            // An empty first page turns load-more off, so no further page is requested until the
            // next refresh.
            if (list.isEmpty()) {
                setNullData()
                srl?.setEnableLoadMore(false)
            } else {
                prvAdapter.setNewData(list)
                srl?.setEnableLoadMore(true)
            }
        } else {
            srl?.finishLoadMore()
            // A refresh resets the counter to 1 and each load-more adds one, so the first
            // load-more after a refresh stores 2. A null tag counts as 1.
            tag = (tag?.toString()?.toInt() ?: 1) + 1
            if (list.isEmpty()) {
                // An empty later page ends paging by showing the end footer and switching
                // load-more off. The next refresh removes that footer again.
                prvAdapter.addFooterView(getFootView())
                srl?.setEnableLoadMore(false)
            } else {
                addData(list)
            }
        }
    }
}
