/*
 * Lists cached videos loaded from CacheManager for the goodId passed in the intent. Tapping an
 * entry opens it in FullPlayerActivity, and an edit mode lets the user select several entries and
 * delete them. Edit mode is on while del_btn is visible. Each VCacheLv2 has a preSelect flag,
 * which sets whether its select icon is shown, and a select flag, which marks it as checked;
 * convert draws both. Back and the bar's return button call hideEt first, so the first press
 * leaves edit mode instead of finishing.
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
import com.dramevia.wk.model.bean.cus.VCacheLv2
import com.dramevia.wk.view.cus.EmptyView
import kotlinx.android.synthetic.main.activity_has_cache.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.review.PImageView
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.ConversionUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil

class HasCacheActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    private var emptyView: EmptyView? = null
    private var adapter: Adapter? = null
    /**
     * Passed to CacheManager.getList to choose which cached list is shown; stays null if the
     * intent has no "goodId" extra.
     */
    private var goodId: String? = null


    override fun initIntentParameter(intent: Intent?) {
        goodId = intent?.getStringExtra("goodId")
    }

    override fun initView() {
        imBar.statusBarDarkFont(true)
            ?.fitsSystemWindows(true)
            ?.statusBarColor(R.color.m_status_c)
            ?.init()
        bar.setReturnListener { if (hideEt()) finish() }
        del_btn.visibility = View.GONE
        del_btn.setOnClickListener {
            val selects: MutableList<VCacheLv2> = mutableListOf()
            // iterate backwards so removing an item keeps the remaining indices valid
            var n = adapter!!.data.size - 1
            while (n >= 0) {
                val lv2 = adapter!!.data[n]
                // Every item has preSelect cleared, whether it is kept or removed, so no select
                // icon is left showing after deletion ends edit mode.
                lv2.preSelect = false
                if (lv2.select) {
                    selects.add(lv2)
                    adapter?.remove(n)
                }
                n--
            }
            adapter?.notifyDataSetChanged()
            del_btn.visibility = View.GONE
            bar.menuTv.text = "编辑"
            // Storage deletion runs only after the selected rows are gone from the adapter, and it
            // receives just those removed items.
            CacheManager.delete(selects)
        }
        bar.setMenuListener {
            // The menu text also serves as the mode flag: "编辑" means normal mode, and any other
            // text means edit mode, where the button toggles select-all.
            if (bar.menuTv.text == "编辑") {
                // Edit mode starts only when the list has items, which guarantees data[0] exists
                // for the select-all branch.
                if (EmptyUtil.isNotEmpty(adapter?.data)) {
                    bar.menuTv.text = "全选"
                    for (lv2 in adapter!!.data) {
                        lv2.preSelect = true
                        lv2.select = false
                    }
                    adapter?.notifyDataSetChanged()
                    del_btn.visibility = View.VISIBLE
                }
            } else {
                // The first item's state decides the toggle. If data[0] is selected, every item is
                // cleared; otherwise every item is selected. For example, [true, false] becomes
                // [false, false].
                val allSelect: Boolean = adapter!!.data[0].select
                for (lv2 in adapter!!.data) {
                    lv2.select = !allSelect
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun doBusiness() {
        adapter = Adapter(null)
        prv.adapter = adapter
        emptyView = EmptyView(this)
        adapter?.emptyView = emptyView
        adapter?.setOnItemClickListener { _, _, position ->
            if (del_btn.visibility == View.VISIBLE) {
                adapter!!.data[position].select =
                    !adapter!!.data[position].select
                adapter?.notifyItemChanged(position)
            } else {
                val tag = adapter!!.data[position].videoId
                val path = CacheManager.getPath(adapter!!.data[position].videoId!!)
                // Passes the videoId as "tag", the local file path from CacheManager and the cover
                // image to the player.
                ActivityUtil.startActivity(EnUtil.covBundle(
                    Bean("tag", tag),
                    Bean("localPath", path),
                    Bean("cover", adapter!!.data[position].cover)), FullPlayerActivity::class.java)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded on each resume, so changes made in other screens show up when the
        // user returns.
        adapter?.setNewData(CacheManager.getList(false, goodId))
    }

    override fun onBackPressed() {
        if (hideEt()) super.onBackPressed()
    }

    /** Leaves edit mode if it is active; returns true when nothing had to be hidden. */
    private fun hideEt(): Boolean {
        if (del_btn.visibility == View.VISIBLE) {
            del_btn.visibility = View.GONE
            for (lv2 in adapter!!.data) lv2.preSelect = false
            adapter?.notifyDataSetChanged()
            bar.menuTv.text = "编辑"
            return false
        }
        return true

    }

    override fun bindLayout(): Int {
        return R.layout.activity_has_cache
    }

    inner class Adapter(list: List<VCacheLv2>?) :
        BaseQuickAdapter<VCacheLv2, BaseViewHolder>(R.layout.item_player_record, list) {
        override fun convert(helper: BaseViewHolder?, item: VCacheLv2?) {
            helper?.getView<ImageView>(R.id.select_iv)?.isSelected = item?.select!!
            helper?.getView<PImageView>(R.id.head_iv)?.display(item?.cover)
            val duration =
                ConversionUtil.millis2FitTimeSpan(CacheManager.getDuration(item!!.videoId), 4)
            helper?.setText(R.id.title_tv, item.name)?.setText(R.id.msg_tv, "已观看" + (duration ?: "0分钟"))
                ?.setGone(R.id.select_iv, item.preSelect)
        }
    }
}
