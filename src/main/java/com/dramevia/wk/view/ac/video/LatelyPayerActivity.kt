/*
 * Lists the locally cached play records, lets the user pick some in an edit mode and delete them,
 * and otherwise opens the course detail screen with a shared cover transition. The list is always
 * reloaded from CacheManager in onResume, so after deleting, the code calls onResume to refresh.
 * Edit mode has no flag of its own: the delete button being visible means editing, and the menu
 * text "编辑" means not editing. On each record, preSelect decides whether the checkbox is shown and
 * select whether it is checked.
 */
package com.dramevia.wk.view.ac.video

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.R
import com.dramevia.wk.cache.CacheManager
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.model.bean.cus.PlayRecordBean
import com.dramevia.wk.view.ac.course.CourseDeActivity
import com.dramevia.wk.view.cus.EmptyView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_lately_payer.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.review.PImageView
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.ConversionUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil

/**
 * Uses the plain BaseView and BasePresenter types, so all the screen's logic lives in this
 * activity and its adapter.
 */
class LatelyPayerActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {

    private var adapter: Adapter? = null

    private var emptyView: EmptyView? = null

    override fun initView() {
        // 状态栏黑色字体
        getImBar().statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.init()
        del_btn?.visibility = View.GONE
        // Selected records are deleted one by one on the calling thread, since the Observable has
        // no scheduler; the screen then leaves edit mode.
        del_btn?.setOnClickListener {
            val delList = arrayListOf<PlayRecordBean>()
            Observable.fromIterable(adapter?.data)
                    .filter { it.select }
                    .subscribe { it.delete() }
            del_btn?.visibility = View.GONE
            bar?.menuTv?.text = "编辑"
            // Reloads the records from the cache so that deleted ones disappear from the list.
            onResume()
        }
        bar?.setMenuListener {
            // 进入编辑模式
            if (bar?.menuTv?.text == "编辑") {
                // With no records, edit mode is not entered and the menu text stays "编辑".
                if (EmptyUtil.isNotEmpty(adapter?.data)) {
                    bar?.menuTv?.text = "全选"
                    // 显示选项框并清空选择
                    adapter?.data!!.forEach {
                        it.preSelect = true
                        it.select = false
                    }
                    adapter?.notifyDataSetChanged()
                    del_btn?.visibility = View.VISIBLE
                }
            } else {
                // 获取当前列表切换全选不全选
                val select = adapter?.data!![0].select
                adapter?.data!!.forEach {
                    it.select = !select
                }
                adapter?.notifyDataSetChanged()
            }
        }
        bar?.setReturnListener {
            // While editing, the first press of return only leaves edit mode, and only a later
            // press finishes the screen.
            if (hideEt()) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        if (hideEt()) {
            super.onBackPressed()
        }
    }

    override fun doBusiness() {
        adapter = Adapter(null)
        prv?.adapter = adapter
        emptyView = EmptyView(this)
        adapter?.emptyView = emptyView
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, view, position ->
            if (del_btn?.visibility == View.VISIBLE) { //取反
                adapter?.data!![position].select = !adapter?.data!![position].select
                adapter?.notifyItemChanged(position)
                return@OnItemClickListener
            }
            val options = EnUtil.getTransitionOj(this@LatelyPayerActivity
                    , adapter?.getViewByPosition(prv, position, R.id.iv_cover)
                    , "share_cover")
            // Passes the record's fields plus its cached playback progress, looked up by videoId.
            val bundle = EnUtil.covBundle(*arrayOf(Bean("goodId", adapter?.data!![position].goodId),
                    Bean("thumb_url", adapter?.data!![position].thumb_url),
                    Bean("title", adapter?.data!![position].title),
                    Bean("videoId", adapter?.data!![position].videoId),
                    Bean("lateLyProgress", CacheManager.getProgress(adapter?.data!![position].videoId))
            ))
            // The clicked item's cover view is shared with the next screen under the name
            // "share_cover".
            ActivityUtil.startActivity(bundle, CourseDeActivity::class.java, options.toBundle()!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Replaces the whole list on every resume, which also discards any selection state held in
        // the old items.
        adapter?.setNewData(CacheManager.getRecords())
    }

    override fun bindLayout(): Int = R.layout.activity_lately_payer

    override fun initIntentParameter(intent: Intent?) {
    }

    /**
     * 退出编辑模式, 返回 true 表示之前不是编辑模式即可直接退出
     */
    private fun hideEt(): Boolean {
        if (del_btn?.visibility == View.VISIBLE) { // 返回键取消编辑
            del_btn?.visibility = View.GONE
            // Only the checkboxes are hidden; the select flags stay as they were until edit mode
            // clears them next time.
            adapter?.data!!.forEach { it.preSelect = false }
            adapter?.notifyDataSetChanged()
            bar?.menuTv?.text = "编辑"
            return false
        }
        return true
    }

    /**
     * 播放记录列表 adapter, item 包含选项框
     */
    inner class Adapter(list: MutableList<PlayRecordBean>?) :
            BaseQuickAdapter<PlayRecordBean, BaseViewHolder>(R.layout.item_player_record, list) {
        override fun convert(helper: BaseViewHolder?, item: PlayRecordBean?) {
            helper?.getView<ImageView>(R.id.select_iv)?.isSelected = item?.select!!
            helper?.getView<PImageView>(R.id.iv_cover)?.display(item?.thumb_url)
            // Formats the cached progress for this video with ConversionUtil; when the result is
            // null, the text falls back to "0秒".
            val progress = ConversionUtil.millis2FitTimeSpan(CacheManager.getProgress(item!!.videoId), 4)
            helper?.setText(R.id.tv_title, item.title)?.setText(R.id.tv_progress, "已观看${progress
                    ?: "0秒"}")?.setGone(R.id.select_iv, item.preSelect!!) // 是否显示选项框
            println(CacheManager.getProgress(item.videoId))
        }
    }
}
