/*
 * Lists cached video groups, one row per goodId, showing either the finished set or the
 * in-progress set depending on the constructor flag, and lets the user multi-select rows and
 * delete them. CacheManager is always queried with the inverse of showHasCache. Rows reload from
 * CacheManager 200 ms after each lazy resume. The host MyCacheActivity drives edit mode through
 * editor(), allSelect() and hideEt(). While del_btn is visible it acts as the edit-mode flag: row
 * taps toggle selection instead of opening a detail screen.
 */
package com.dramevia.wk.view.fm.me

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevia.wk.R
import com.dramevia.wk.cache.CacheManager
import com.dramevia.wk.base.BaseFm
import com.dramevia.wk.model.bean.cus.VCacheLv1
import com.dramevia.wk.model.bean.cus.VCacheLv2
import com.dramevia.wk.view.ac.user.MyCacheActivity
import com.dramevia.wk.view.ac.video.CacheIngActivity
import com.dramevia.wk.view.ac.video.HasCacheActivity
import com.dramevia.wk.view.cus.EmptyTopView
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.review.PImageView
import win.zwping.plib.natives.comm.Bean
import win.zwping.plib.natives.review.PRecyclerView
import win.zwping.plib.natives.utils.ActivityUtil
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.EnUtil
import win.zwping.plib.natives.utils.HandlerUtil
import win.zwping.plib.natives.utils.ResourceUtil
import win.zwping.plib.natives.utils.SpanUtil

class CacheFirstFm : BaseFm<BaseView, BasePresenter<BaseView>> {

    inner class Adapter(data: MutableList<VCacheLv1>?)
        : BaseQuickAdapter<VCacheLv1, BaseViewHolder>(R.layout.item_player_record, data) {
        override fun convert(helper: BaseViewHolder?, item: VCacheLv1?) {
            bindItem(helper, item)
        }

        /**
         * The checkbox's selected state mirrors lv.select, and the checkbox is shown only while
         * lv.preSelect is true. The count shows hasCacheNum or cacheIngNum depending on
         * showHasCache. A null item throws at the !! on select.
         */
        protected fun bindItem(holder: BaseViewHolder?, lv: VCacheLv1?) {
            holder?.getView<ImageView>(R.id.select_iv)?.setSelected(lv?.select!!)
            holder?.getView<PImageView>(R.id.thumb_pis)?.display(lv?.thumbUrl)
            holder?.setText(R.id.title_tv,lv?.title)
                    ?.setText(R.id.cache_num_tv, SpanUtil()
                            .append(if (showHasCache) "已缓存 " else "正在缓存 ")
                            .append(if (showHasCache) lv?.hasCacheNum.toString() else lv?.cacheIngNum.toString())
                            .setForegroundColor(ResourceUtil.getColor(R.color.m_c))
                            .append(" 个视频").create())
                    ?.setGone(R.id.select_iv, lv!!.preSelect)
        }
    }

//代表显示哪类缓存 true:代表已缓存   false代表正在缓存
    private var showHasCache: Boolean =false
    var adapter: Adapter?=null
    private var emptyView: EmptyTopView? = null

    /**
     * With the no-arg constructor showHasCache stays false, so the fragment shows the in-progress
     * list.
     */
    constructor()

    @SuppressLint("ValidFragment")
    constructor(showHasCache: Boolean) {
        this.showHasCache=showHasCache
    }

    override fun bindLayout(): Int {
        return  R.layout.fm_cache
    }

    override fun doBusiness() {

    }

    override fun initView() {
        view?.findViewById<Button>(R.id.del_btn)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.del_btn)?.setOnClickListener {
            val delLv2Es = arrayListOf<VCacheLv2>()

            // The loop walks backward so that adapter.remove(i) never shifts rows not yet visited.
            // With rows 0 to 3 and rows 1 and 3 selected, row 3 is removed first, then row 1.
            for (i in adapter?.data!!.size - 1 downTo 0) {
                // Every row, kept or removed, leaves edit mode so its checkbox hides after the
                // refresh.
                adapter?.data!![i]!!.preSelect = false
                if (adapter?.data!![i]!!.select) {
                    // Level-2 entries are collected here and deleted in one call after the UI is
                    // updated.
                    val lv2Es =
                            CacheManager.getLv2List(!showHasCache, adapter?.data!![i].goodId)

                    if (EmptyUtil.isNotEmpty(lv2Es)) {
                        lv2Es?.let { it1 -> delLv2Es.addAll(it1) }
                    }
                    adapter?.remove(i)
                }
            }
            adapter?.notifyDataSetChanged()
            view?.findViewById<Button>(R.id.del_btn)?.visibility = View.GONE
            val bar = getMyCacheActivity().getBar()
            // Resets the host's menu label so it matches the non-edit state.
            bar.menuTv.text = "编辑"
            //删除所选条目下收集到的全部二级缓存
            CacheManager.deleteLv2List(delLv2Es)
        }

        adapter = Adapter(null)
        // view!! needs the layout to be inflated before initView runs.
        view!!.findViewById<PRecyclerView>(R.id.prv).setAdapter(adapter)
        emptyView = EmptyTopView(context!!).setTip("数据为空")
        adapter?.setEmptyView(emptyView)
        adapter?.setOnItemClickListener { _, _, position ->
            if (view?.findViewById<Button>(R.id.del_btn)?.visibility == View.VISIBLE) {
                adapter?.data!![position]!!.select = !adapter?.data!![position]!!.select
                adapter?.notifyItemChanged(position)
            } else {
                // Passes the row's goodId in a bundle to the finished or in-progress detail
                // screen.
                ActivityUtil.startActivity(EnUtil.covBundle(Bean("goodId", adapter?.data!![position].goodId))
                        , if(showHasCache) HasCacheActivity::class.java else CacheIngActivity::class.java  )

            }
        }

    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // The adapter is read when the runnable fires, not when it is posted.
        HandlerUtil.runOnUiThreadDelay(Runnable {
            adapter?.setNewData(CacheManager.getLv1List(!showHasCache))
        }, 200)
    }

    private fun getMyCacheActivity(): MyCacheActivity = getAc() as MyCacheActivity

    fun getDelBtn(): Button?=view?.findViewById<Button>(R.id.del_btn)

    fun editor(){
        // With an empty list nothing changes and the delete button stays hidden.
        if (EmptyUtil.isNotEmpty(adapter?.data)) {
            for (c in adapter?.data!!) {
                c.preSelect = true
                c.select = false
            }
            adapter?.notifyDataSetChanged()
            view?.findViewById<Button>(R.id.del_btn)?.visibility = View.VISIBLE

        }
    }
    //全选/全不选
    fun allSelect(){
        // Only the first row decides the outcome. If it is selected, every row is cleared;
        // otherwise every row is selected. For example, [true, false, false] becomes all false. An
        // empty list throws here.
        val allSelect: Boolean = adapter?.getData()!![0].select
        for (c in adapter?.data!!) {
            c.select = !allSelect
        }

        adapter?.notifyDataSetChanged()
    }

    fun hideEt(){
        // Checks the adapter itself, not its data, before clearing the preSelect flags.
        if (EmptyUtil.isNotEmpty(adapter)) {
            for (c in adapter?.data!!) {
                c.preSelect = false
            }
            adapter?.notifyDataSetChanged()
        }
        view?.findViewById<Button>(R.id.del_btn)?.visibility = View.GONE

    }

}
