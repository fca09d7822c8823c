/*
 * Shows a paged list of news for one category. initData reads the category id and title from the
 * launching intent, and initView wires the title bar, a two-type adapter and the refresh, retry
 * and load-more hooks. doBusiness fires the first request, and every later load also goes through
 * getData, whose refresh flag decides whether page 1 replaces the list or the next page is
 * appended. The current page number lives in the recycler view's tag, which getData and its
 * success callback share as state. Each returned item is wrapped as an image or a text entry by
 * its img_type and drawn with the matching layout.
 */
package com.solrera.jklm.v.ac.news

import android.content.Intent
import android.os.Bundle
import app.common.ApiConfig
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.news.MulImgNewsBean
import com.solrera.jklm.bean.news.MulTxtNewsBean
import com.solrera.jklm.bean.news.RegionNewsBean
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import com.solrera.jklm.v.rv.EmptyV
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import lib.core.common.util.StringUtils
import win.zwping.code.review.PImageView
import win.zwping.code.review.PRecyclerView

/**
 * 分类新闻列表
 */
class ChildTypeNewsAc : BaseAc() {

    override fun bindLayout(): Int = R.layout.ac_child_type_news

    override fun initView(savedInstanceState: Bundle?) {
        getImBar().fitsSystemWindows(true)?.init()
        findViewById<Bar>(R.id.bar)?.setTitle(name)
        adapter = Adapter(null)
        findViewById<PRecyclerView>(R.id.prv)?.adapter = adapter
        adapter?.emptyView = EmptyV(this)
        // Retry and pull-to-refresh both call getData with its default refresh of true, so they
        // always restart from page 1.
        findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.setOnRetryClickListener { getData() }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {
            getData()
        }
        // Load more passes false, so the next page is requested and appended instead of replacing
        // the list.
        findViewById<PRecyclerView>(R.id.prv)?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getData(false)
        })
    }

    override fun doBusiness() {
        getData()
    }

    override fun initData(intent: Intent?) {
        super.initData(intent)
        // typeId is sent as the id parameter of every request and name becomes the bar title; both
        // stay null when the extra is absent.
        typeId = intent?.getStringExtra("id")
        name = intent?.getStringExtra("name")
    }

    private fun getData(refresh: Boolean = true) {
        val request = Http.create(this, ApiConfig.Companion.regionNewsUrl(), RegionNewsBean())
        // 当前页码保存在列表的 tag 中
        request.param("page", if (refresh) 1 else (findViewById<PRecyclerView>(R.id.prv)?.tag?.toString()?.toInt() ?: 1) + 1)
        request.param("id", typeId)
        request.success(OnSuccessCallback<RegionNewsBean> { result ->
            val mList: MutableList<MultiItemEntity> = arrayListOf()
            // An img_type of "3" makes an item with three preview images; every other value, null
            // included, becomes a text item.
            result?.data?.news_list?.list_info?.forEach { mList.add(if (it.img_type == "3") MulImgNewsBean(it) else MulTxtNewsBean(it)) }
            // isSuccess is true only when the page held no items, and that empty case is what ends
            // further load-more.
            val isSuccess = StringUtils.isEmpty(mList)
            if (refresh) {
                // A refresh resets the stored page to 1, whatever page was shown before.
                findViewById<PRecyclerView>(R.id.prv)?.tag = 1
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                if (isSuccess) {
                    findViewById<PRecyclerView>(R.id.prv)?.setNullData()
                    findViewById<PRecyclerView>(R.id.prv)?.loadMoreEnd()
                } else findViewById<PRecyclerView>(R.id.prv)?.setNewData(mList)
            } else {
                // The tag advances only after a successful load-more, so a failed one leaves it
                // unchanged and the same page is requested again.
                findViewById<PRecyclerView>(R.id.prv)?.tag =
                        (findViewById<PRecyclerView>(R.id.prv)?.tag?.toString()?.toInt() ?: 1) + 1
                if (isSuccess) findViewById<PRecyclerView>(R.id.prv)?.loadMoreEnd()
                else {
                    findViewById<PRecyclerView>(R.id.prv)?.addData(mList)
                    findViewById<PRecyclerView>(R.id.prv)?.loadMoreComplete()
                }

            }
            // showContent runs after both refresh and load-more, so a successful retry leaves the
            // error state and shows the list.
            findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showContent()
        })
        request.error(ErrorCallback<RegionNewsBean> {
            findViewById<PRecyclerView>(R.id.prv)?.setSmartError(refresh, findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            findViewById<SwitchPageStateLayout>(R.id.switch_ly)?.showErrorOfSmart()
        })
        request.execute()

    }

    /**
     * Draws the two row kinds: view type 0 uses the three-image layout and type 1 the text layout
     * with one image, author, category and time.
     */
    inner class Adapter(mutableList: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(mutableList) {
        init {
            addItemType(0, R.layout.item_recomm_news_mul_img)
            addItemType(1, R.layout.item_recomm_news)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            if (helper == null) return
            // Items are cast by view type, so type 0 has to be a MulImgNewsBean and type 1 a
            // MulTxtNewsBean, or the cast throws ClassCastException; any other type binds nothing.
            helper.itemViewType.let {
                when (it) {
                    0 -> {
                        val mtn = item as MulImgNewsBean
                        helper.setText(com.dramevia.wk.R.id.title_ptv, mtn.data?.title)
                        helper.getView<PImageView>(R.id.piv1).displayImage(mtn.data?.pre_img)
                        helper.getView<PImageView>(R.id.piv2).displayImage(mtn.data?.pre_img1)
                        helper.getView<PImageView>(R.id.piv3).displayImage(mtn.data?.pre_img2)
                        // Tapping a row opens NewsDeAc with that news id, which is null when the
                        // item has no data.
                        helper.itemView.setOnClickListener {
                            NewsDeAc.to((item as MulImgNewsBean).data?.id)
                        }
                    }
                    1 -> {
                        val mtn = item as MulTxtNewsBean
                        helper.setText(com.dramevia.wk.R.id.title_ptv, mtn.data?.title)
                                .setText(R.id.classify_ptv, mtn.data?.c_cn)
                                .setText(com.dramevia.wk.R.id.name_ptv, mtn.data?.author)
                                .setText(com.dramevia.wk.R.id.time_ptv, mtn.data?.addtime)
                        helper.getView<PImageView>(com.dramevia.wk.R.id.piv).displayImage(mtn.data?.pre_img)
                        helper.itemView.setOnClickListener {
                            NewsDeAc.to((item as MulTxtNewsBean).data?.id)
                        }
                    }
                }
            }
        }
    }

    private var typeId: String? = null
    private var name: String? = null
    private var adapter: Adapter? = null
}
