/*
 * Shows the user's collected news (request type 2) as a paged, pull-to-refresh list with a delete
 * mode, and the host activity must be a MyCollectAc because it is cast to one. getData fetches one
 * page of 10, turns each row into an image or text entity, and hands them to the list view. expand
 * switches delete mode and empties the selected-id set. While in delete mode, onItem toggles ids
 * in that set, and the adapter reads the same set when binding so highlights survive view
 * recycling. del sends the picked ids, then reloads from the first page and closes the activity's
 * edit state.
 */
package com.solrera.jklm.v.fm.me

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.solrera.jklm.R
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.news.CollectionNewsListBean
import com.solrera.jklm.bean.news.MulImgNewsBean
import com.solrera.jklm.bean.news.MulTxtNewsBean
import com.solrera.jklm.v.ac.me.MyCollectAc
import com.solrera.jklm.v.ac.news.NewsDeAc
import com.solrera.jklm.v.rv.EmptyV

import app.common.ApiConfig
import app.listener.ExpandCallback
import app.ui.base.BaseFragment

import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import lib.core.common.util.StringUtils

import kotlinx.android.synthetic.main.fm_my_collect_news.view.*

import win.zwping.code.review.PImageView

class MyCollectNewsFm : BaseFragment(), ExpandCallback {

    override fun bindLayout(): Int = R.layout.fm_my_collect_news

    override fun initView(savedInstanceState: Bundle?) {
        // The empty view is attached before setNewData(null), so the list starts with no rows and
        // the empty view can show until the first page arrives.
        val adapter = Adapter(null)
        view!!.prv?.setAdapter(adapter)
        adapter.setEmptyView(EmptyV(context))
        adapter.setNewData(null)
        this.adapter = adapter
        // A pull refresh reloads the first page, while load more calls getData(false) to append
        // the next page.
        view!!.refresh_layout?.setOnRefreshListener { getData() }
        view!!.refresh_layout?.setOnLoadMoreListener { getData(false) }
        view!!.del_ly?.setOnClickListener { del() }
    }

    override fun doBusiness() {
        getData()
    }

    var adapter: Adapter? = null

    /**
     * 获取数据
     */
    private fun getData(isRefresh: Boolean = true) {
        // A refresh leaves delete mode both here and in the host activity, so ids picked on old
        // rows never carry over to the reloaded list; no repaint is asked for because the new data
        // rebinds every row anyway.
        if (isRefresh) {
            expand(false, false)
            (ac as MyCollectAc).expandFm(false)
        }
        val http = Http.request(this, ApiConfig.urls.collectionList(), CollectionNewsListBean())
        http.addParam("type", 2)
        // The list view computes the page number from the refresh flag and the page size of 10,
        // the same size passed when the rows are set.
        http.addParam("page", view!!.prv?.getCurPage(isRefresh, 10))
        http.success(object : OnSuccessCallback<CollectionNewsListBean> {
            override fun onSuccess(bean: CollectionNewsListBean?) {
                // A null bean, data or list_info leaves the list as it was.
                bean?.data?.list_info?.let { newsBeans ->
                    val datas = ArrayList<MultiItemEntity>()
                    newsBeans.forEach {
                        // Only an img_type of exactly "3" gives a multi-image row; any other
                        // value, null included, gives a text row.
                        if (it.img_type == "3") datas.add(MulImgNewsBean(it))
                        else datas.add(MulTxtNewsBean(it))
                    }

                    view!!.prv?.setSucDataSmartFillOfRefreshLayout(isRefresh, datas, 10, view!!.refresh_layout)
                }
            }
        })
        http.error(object : ErrorCallback<CollectionNewsListBean> {
            override fun onError(bean: CollectionNewsListBean?) {
                view!!.prv?.setSmartError(isRefresh, view!!.refresh_layout)
            }
        })
        http.execute()
    }

    fun isExpand(): Boolean = false

    // Delete mode and the ids of the rows picked in it (the news rows carry no flags of their own).
    private var del = false
    /**
     * Ids are strings in a HashSet, so picking the same row twice cannot store it twice.
     */
    private val selected = HashSet<String>()

    /**
     * expand(true, …) shows the delete bar and enters delete mode; in both directions the
     * selection is emptied, so each delete session starts with nothing picked.
     */
    override fun expand(isShow: Boolean, notifyDataChange: Boolean) {
        view!!.del_ly?.visibility = if (isShow) View.VISIBLE else View.GONE
        del = isShow; selected.clear()
        // The repaint makes the bound rows re-read the now-empty set and drop their highlight.
        if (notifyDataChange) {
            adapter?.data?.let { data ->
                data.forEach { }
                view!!.prv?.adapterSup?.notifyDataSetChanged()
            }
        }
    }

    fun del() {
        adapter?.data?.let { data ->
            data ?: let { (ac as MyCollectAc).expandFm(false); expand(false, false); return }
            val ids = StringBuilder()
            // The ids are joined with commas and no leading separator, e.g. {"5", "9"} gives
            // "5,9"; HashSet iteration order decides which id comes first.
            selected.forEach { ids.append(if (StringUtils.isEmpty(ids)) "" else ",").append(it) }
            // With nothing picked, no request is sent and the screen simply leaves delete mode.
            if (StringUtils.isEmpty(ids)) {
                expand(false)
                (ac as MyCollectAc).expandFm(false)
                return
            }
            val http = Http.request(this, ApiConfig.urls.deleteCollection(), BaseBean())
            http.addParam("id", ids.toString())
            http.showLoading()
            http.addParam("type", 2)
            http.success(object : OnSuccessCallback<BaseBean> {
                override fun onSuccess(bean: BaseBean?) {
                    // After a successful delete the list reloads from the first page, and that
                    // reload also leaves delete mode.
                    getData()
                    (ac as MyCollectAc).expandFm(false)
                }
            })
            http.execute()
        }
    }

    /** In delete mode a tap picks or unpicks the row; otherwise it opens the news. */
    private fun onItem(row: View, id: String?) {
        // Outside delete mode a tap opens the news detail screen for this id.
        if (!del) { NewsDeAc.to(id); return }
        // A null id is ignored. remove returns false when the id was absent, and only then is it
        // added, e.g. a first tap on "7" adds it and a second tap removes it.
        if (!selected.remove(id ?: return)) selected.add(id)
        row.isSelected = id in selected
    }

    /**
     * 适配器
     */
    inner class Adapter(datas: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
        /**
         * convert casts by view type, so an entity reporting type 0 must be a MulImgNewsBean and
         * type 1 a MulTxtNewsBean, or the cast throws.
         */
        init {
            addItemType(0, R.layout.item_recomm_news_mul_img)
            addItemType(1, R.layout.item_recomm_news)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            when (helper?.itemViewType) {
                0 -> {
                    item as MulImgNewsBean
                    helper!!.setText(R.id.title_ptv, item.data?.title)
                        .getView<PImageView>(R.id.piv1).displayImage(item.data?.pre_img)
                    helper.getView<PImageView>(R.id.piv2).displayImage(item.data?.pre_img1)
                    helper.getView<PImageView>(R.id.piv3).displayImage(item.data?.pre_img2)
                    // Selection is set again on every bind because row views are recycled and
                    // would otherwise keep another row's highlight.
                    helper.itemView.isSelected = item.data?.id in selected
                    helper.itemView.setOnClickListener { onItem(it, item.data?.id) }
                }
                1 -> {
                    item as MulTxtNewsBean
                    helper!!.setText(R.id.title_ptv, item.data?.title)
                        .setText(R.id.classify_ptv, item.data?.c_cn)
                        .setText(R.id.name_ptv, item.data?.author)
                        .setText(R.id.time_ptv, item.data?.addtime_cn)
                        .getView<PImageView>(R.id.piv).displayImage(item.data?.pre_img)
                    helper.itemView.isSelected = item.data?.id in selected
                    // The listener is set on every bind, so it always reports the id of the item
                    // currently bound to this view.
                    helper.itemView.setOnClickListener {
                        onItem(it, item.data?.id)
                    }
                }
            }
        }
    }

}
