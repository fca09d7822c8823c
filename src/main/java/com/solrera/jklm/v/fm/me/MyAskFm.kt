/*
 * Lists questions page by page, from hotAskUrl when type is 0 and from myAskUrl for any other
 * value, and lets the user like or unlike an entry or open its detail screen. type is set through
 * setType before the fragment is shown, and it survives recreation through the saved instance
 * state. getData fills or appends the list, thumb posts a like change and then patches the cached
 * item in place, and an "askSuc" event forces a refresh. getD is how both click handling and thumb
 * reach an item by adapter position.
 */
package com.solrera.jklm.v.fm.me

import android.os.Bundle
import app.common.ApiConfig
import app.ui.base.BaseFragment
import app.ui.listener.EventListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solrera.jklm.R
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.ask.AskHotListBean
import com.solrera.jklm.v.ac.me.AskDeAc
import com.solrera.jklm.v.rv.EmptyV
import kotlinx.android.synthetic.main.fm_my_ask.*
import lib.core.common.model.Param
import lib.core.common.view.adapter.ItemConverter
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils
import common.frame.http.Http
import lib.common.frame.EventBus
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView

class MyAskFm : BaseFragment() {
    override fun bindLayout(): Int = R.layout.fm_my_ask

    override fun setIsLazy(): Boolean = false

    /**
     * 0-热门 1-我的提问
     */
    @JvmField
    var type = 0

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // type is stored here because an instance the system recreates is built without setType
        // and would otherwise fall back to 0.
        outState.putInt("type", type)
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) type = savedInstanceState.getInt("type", type)
        prv?.apply {
            setAdapterSup(AskHotListBean.DataBean.ListInfoBean(), ItemConverter<AskHotListBean.DataBean.ListInfoBean> { itemHolder ->
                val holder = itemHolder!!.helper
                val item = itemHolder.item
                // The answer row's visibility depends on whether answer_content is non-empty. The
                // like area and the detail label are registered for the child clicks handled
                // below.
                holder.setText(R.id.path_ptv, item?.goods_title)
                    .setText(R.id.content_ptv, item?.title)
                    .setText(R.id.re_content_ptv, item?.answer_content)
                    .setGone(R.id.re_content_ptv, StringUtils.isNotEmpty(item?.answer_content))
                    .setText(R.id.time_ptv, item?.addtime)
                    .setText(R.id.thumb_ptv, item?.admire.toString())
                    .addOnClickListener(R.id.thumb_ly)
                    .addOnClickListener(R.id.de_ptv)
                holder.getView<PTextView>(R.id.thumb_ptv).setSelected(item?.had_admire == 1)
                val thumbImage = holder.getView<PImageView>(R.id.thumb_piv)
                thumbImage.setSelected(item?.had_admire == 1)
                // The icon follows the selection set just above, so had_admire 1 shows
                // dianzaolanse_3x and any other value shows dianzaolanse_nor.
                thumbImage.displayResourceImage(
                    if (thumbImage.isSelected) R.mipmap.dianzaolanse_3x else R.mipmap.dianzaolanse_nor
                )
            })?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position -> })
            adapterSup?.setEmptyView(EmptyV(this@MyAskFm.context!!))
            adapterSup?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.thumb_ly)
                    // A tap likes the item when had_admire is 0 and unlikes it otherwise. For
                    // example, admire 5 with had_admire 0 becomes admire 6 with had_admire 1 once
                    // the request succeeds.
                    thumb(position, getD(position).had_admire == 0)
                if (view.id == R.id.de_ptv)
                    ActivityUtils.start(BundleUtils.bundleOf(Param("id", getD(position).id)), AskDeAc::class.java)
            })
        }
        refresh_layout?.setOnRefreshListener { getData() }
        prv?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { getData(false) })
    }

    override fun doBusiness() {
        // When another screen posts "askSuc", this list re-runs its pull-to-refresh, which reloads
        // it from the first page.
        EventBus.subscribe(this, "askSuc", object : EventListener<Int> {
            override fun onEvent(t: Int?) {
                refresh_layout?.autoRefresh()
            }
        })
        getData()
    }

    fun setType(type: Int): MyAskFm {
        this.type = type
        return this
    }

    private fun getData(refresh: Boolean = true) {
        Http.create(this, if (type == 0) ApiConfig.A1.hotAskUrl() else ApiConfig.A1.myAskUrl(), AskHotListBean()).apply {
            param("page", prv.getCurPage(refresh, 10))
            param("answer_type", 0)
            onSuccess { t ->
                prv.setSucDataSmartFill(refresh, t?.data?.list_info, 10, refresh_layout)
            }
            onError {
                prv.setSmartError(refresh, refresh_layout)
            }
            request()
        }
    }

    private fun getD(position: Int): AskHotListBean.DataBean.ListInfoBean = prv.getAdapterSup(AskHotListBean.DataBean.ListInfoBean()).data[position]

    /**
     * 点赞
     */
    private fun thumb(index: Int, add: Boolean) {
        Http.create(this, ApiConfig.A1.thumbUrl(), BaseBean()).apply {
            post()
            param("id", getD(index).id)
            param("type", 0)
            // mode 1 adds a like and mode 2 removes one.
            param("mode", if (add) 1 else 2)
            onSuccess { t ->
                getD(index).apply {
                    if (add) {
                        had_admire = 1
                        admire += 1
                    } else {
                        had_admire = 0
                        admire -= 1
                    }
                }
                // Only this row is redrawn and the list is not reloaded, so the count shown comes
                // from the local update above.
                prv.getAdapterSup().notifyItemChanged(index)
            }
            request()
        }
    }
}
