/*
 * Shows a product's reviews in a paged, pull-to-refresh list, and lets the user post a review and
 * like or unlike any review. Refresh and load-more both go through getData, which either clears
 * the adapter and asks for page 1 or appends the next page, working out the page number from how
 * many rows are already loaded. Posting a review reloads the list from page 1, while a like tap
 * updates its row in place once the server accepts it. The id set through setGoodId is sent as
 * goods_id with every request, so set it before the fragment loads data.
 */
package com.dramevia.wk.view.fm.de

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.AppHelper
import com.dramevia.wk.R
import com.dramevia.wk.net.http.HttpRequest
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.base.BaseFm
import com.dramevia.wk.model.bean.course.EvaluateBean
import com.dramevia.wk.view.cus.EmptyView
import com.dramevia.wk.view.cus.FooterView
import kotlinx.android.synthetic.main.fm_evaluate.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.review.PImageView
import win.zwping.plib.frame.utils.okgo.lis.OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.utils.ConversionUtil
import win.zwping.plib.natives.utils.EmptyUtil

/**
 * 商品详情 - 评价
 */
class EvaluateFm : BaseFm<BaseView, BasePresenter<BaseView>>() {

    private var good_id: String? = null
    /**
     * Returns the fragment itself so the id can be set in the same expression that creates it.
     */
    fun setGoodId(goodId: String): EvaluateFm {
        this.good_id = goodId
        return this
    }

    override fun bindLayout(): Int {
        return R.layout.fm_evaluate
    }

    override fun initView() {
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(true)
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(false)
            }
        })
        send_evaluate_btn.setOnClickListener {
            val cetVCon = content_pet
            // The review is sent only when the input view's getCommRegex check passes; otherwise
            // the tap does nothing.
            if (cetVCon.getCommRegex()) {
                HttpRequest.RequestBuilder(context!!, ApiConfig.ApiUrls.addEvaluate)
                    .build(BaseBean())
                    .post()
                    .param("content", content_pet.getContent())
                    .param("goods_id", good_id)
                    .onSuccess(object : OnSuccessListener<BaseBean> {
                        override fun onSuccess(bean: BaseBean?) {
                            showToastInfo("评价发布成功")
                            // The new review is not inserted locally; reloading page 1 brings both
                            // the list and the total count from the server.
                            getData(true)
                            content_pet.setText(null)
                        }
                    })
                    .execute()
            }
        }

        // The adapter starts with no rows, so the empty view shows its loading tip until the first
        // response arrives.
        adapter = Adapter(null)
        prv.setAdapter(adapter)
        emptyView = EmptyView(context!!).setTip("评价加载中...")
        adapter.setEmptyView(emptyView)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // An admire value of 1 sends "add" and any other value sends "cancel". This
                // matches convert, which marks the thumb as selected when admire is 0.
                HttpRequest.RequestBuilder(context!!, ApiConfig.ApiUrls.admireEvaluate)
                    .build(BaseBean())
                    .post()
                    .param("goods_id", good_id)
                    .param("method", if (this@EvaluateFm.adapter.data[position].admire == 1) "add" else "cancel")
                    .param("review_id", this@EvaluateFm.adapter.data[position].id)
                    .onSuccess(object : OnSuccessListener<BaseBean> {
                        override fun onSuccess(bean: BaseBean?) {
                            // like_num is parsed to an integer and moved by +1 when admire was 1,
                            // or by -1 otherwise, so "5" becomes "6" on a like. It must be
                            // computed before admire flips on the next line.
                            this@EvaluateFm.adapter.data[position].like_num = (ConversionUtil.covInteger(this@EvaluateFm.adapter.data[position].like_num) + if (this@EvaluateFm.adapter.data[position].admire == 1) 1 else -1).toString()
                            this@EvaluateFm.adapter.data[position].admire = if (this@EvaluateFm.adapter.data[position].admire == 1) 0 else 1
                            this@EvaluateFm.adapter.notifyItemChanged(position)
                        }
                    }).execute()
                this@EvaluateFm.adapter.data[position]
            }

        }
        )
    }

    override fun doBusiness() {
        getData(true)
    }

    private fun getData(refresh: Boolean) {
        // A refresh clears the rows, turns load-more back on after an earlier last page switched
        // it off, and drops the end-of-list footer so it is not added twice.
        if (refresh) {
            emptyView.setTip("数据加载中...")
            adapter.setNewData(null)
            refresh_layout.setEnableLoadMore(true)
            adapter.removeAllFooterView()
        }
        // With 20 rows loaded, load-more asks for page 1 + 20 / 10 = 3. This holds only while
        // every earlier page came back full.
        HttpRequest.RequestBuilder(context!!, ApiConfig.ApiUrls.evaluateList)
            .build(EvaluateBean())
            // 每页 10 条，按已加载条数推算下一页页码
            .param("page", if (refresh) 1 else 1 + adapter.data.size / 10)
            .param("goods_id", good_id)
            .param("method", "comment")
            .onSuccess(object : OnSuccessListener<BaseBean> {
                override fun onSuccess(bean: BaseBean?) {
                    bean as EvaluateBean
                    num_tv.text = "共${bean.data?.total}条评价"
                    AppHelper.finishRefreshLayout(refresh_layout)
                    emptyView.setTip("数据为空")
                    // A refresh replaces the rows even when the list is null. Load-more appends
                    // only when data and its list are both present.
                    if (refresh) adapter.setNewData(bean.data?.lists)
                    else if (EmptyUtil.isNotEmpty(bean.data)) bean.data?.lists?.let { adapter.addData(it) }
                    // A page whose size is a non-zero multiple of 10 is taken to have more after
                    // it. An empty, missing or short page ends paging: 10 rows keep load-more on,
                    // while 7 rows add the footer and disable it.
                    if (!(EmptyUtil.isEmpty(bean.data) || EmptyUtil.isEmpty(bean.data?.lists)) && bean.data?.lists!!.size % 10 == 0) {
                        refresh_layout.setEnableAutoLoadMore(true)
                    } else {
                        adapter.addFooterView(FooterView(context!!).setTip("评价已全部加载"))
                        refresh_layout.setEnableLoadMore(false)
                    }
                }
            })
            .onError(object : OnErrorListener<BaseBean> {
                // On failure the refresh indicator still stops and the loaded rows stay; only the
                // empty view's tip changes.
                override fun onError(bean: BaseBean?) {
                    AppHelper.finishRefreshLayout(refresh_layout)
                    emptyView.setTip("异常错误")
                }
            })
            .execute()
    }

    lateinit var emptyView: EmptyView
    lateinit var adapter: Adapter

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds one review row. setGone shows the reply block only when r_content is non-empty, and
     * addOnClickListener sends taps on the thumb view to the item child click listener in
     * initView.
     */
    inner class Adapter(data: MutableList<EvaluateBean.DataBean.ListsBean>?) : BaseQuickAdapter<EvaluateBean.DataBean.ListsBean, BaseViewHolder>(R.layout.item_evaluate, data) {
        override fun convert(helper: BaseViewHolder?, item: EvaluateBean.DataBean.ListsBean?) {
            // The avatar image is requested only when the row has an avatar value.
            if (EmptyUtil.isNotEmpty(item?.avatars)) AppHelper.loadImage(helper?.getView<PImageView>(R.id.avatar_pm), item?.avatars)
            helper?.setText(R.id.nick_name_tv, item?.username)
                ?.setText(R.id.time_tv, item?.add_time_cn)
                ?.setText(R.id.content_tv, item?.content)
                ?.setText(R.id.give_thumb_tv, item?.like_num)
                ?.setText(R.id.r_name_tv, "[${item?.comment_admin}]")
                ?.setText(R.id.r_content_tv, item?.r_content)
                ?.setGone(R.id.r_cl, EmptyUtil.isNotEmpty(item?.r_content))
                ?.addOnClickListener(R.id.give_thumb_tv)
            helper?.getView<TextView>(R.id.give_thumb_tv)?.isSelected = item?.admire == 0
        }
    }

}
