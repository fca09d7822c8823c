/*
 * Lists the cache entries that CacheManager.queryCache returns for the goodId passed in the
 * Intent, and reloads them on every resume and on every Progress event posted on EventBus. The
 * bar's menu switches the list into an edit mode that shows a checkbox on each row, and the delete
 * button removes the ticked rows and passes them to CacheManager.deleteCache. Back and the bar's
 * return button first leave edit mode, and only close the screen when it is not active.
 */
package com.dramevia.wk.view.ac.video

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Progress
import com.dramevia.wk.R
import com.dramevia.wk.manager.CacheManager
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.model.bean.cus.VCacheLv2
import com.dramevia.wk.view.cus.ChildDownLoadingView
import com.dramevia.wk.view.cus.EmptyView
import kotlinx.android.synthetic.main.activity_cache_ing.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.frame.utils.EventBusUtil
import win.zwping.plib.natives.utils.EmptyUtil

class CacheIngActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    override fun initIntentParameter(intent: Intent?) {
        goodId = intent?.getStringExtra("goodId")
    }

    private var goodId: String? = null

    override fun bindLayout(): Int = R.layout.activity_cache_ing

    override fun initView() {
        imBar.statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.init()
        bar.setReturnListener(View.OnClickListener {
            if (hideEt()) {
                finish()
            }
        })
        del_btn.visibility = View.GONE
        del_btn.setOnClickListener(View.OnClickListener {
            var list = mutableListOf<VCacheLv2>()
            // max is taken once, so max - i runs from the last index down to 0. With 3 rows, i =
            // 0, 1, 2 visits indices 2, 1 and 0.
            val max = adapter?.data!!.size - 1
            // Walk from the end so removals don't shift the indices still to visit
            for (i in 0 until adapter?.data!!.size) {
                adapter?.data!![max - i].preSelect = false
                if (adapter?.data!![max - i].select) {
                    list.add(adapter?.data!![max - i])
                    adapter?.remove(max - i)
                }
            }
            adapter?.notifyDataSetChanged()
            del_btn.visibility = View.GONE
            // The menu text doubles as the mode flag: "编辑" means not editing, and the menu
            // listener checks it.
            bar.menuTv.text = "编辑"
            CacheManager.deleteCache(list)
        })
        bar.setMenuListener(View.OnClickListener {
            if (bar.menuTv.text == "编辑") {
                // Edit mode is only entered when there are rows, so the select-all branch below
                // has a row at index 0 to read.
                if (EmptyUtil.isNotEmpty(adapter?.data)) {
                    bar.menuTv.text = "全选"
                    adapter?.data!!.forEach { it1 ->
                        it1.preSelect = true
                        it1.select = false
                    }
                    adapter?.notifyDataSetChanged()
                    del_btn.visibility = View.VISIBLE
                }
            } else {
                // Select-all toggles on the first row alone. If row 0 is unticked, every row
                // becomes ticked; otherwise every row is cleared, whatever the others were.
                val selectAll = !adapter?.data!![0].select
                adapter?.data!!.forEach { it1 -> it1.select = selectAll }
                adapter?.notifyDataSetChanged()
            }
        })
        adapter = Adapter(null)
        prv.setAdapter(adapter)
        emptyView = EmptyView(this)
        adapter?.setEmptyView(emptyView)
        adapter?.setOnItemClickListener { _, _, i ->
            if (del_btn.visibility == View.VISIBLE) {
                adapter?.data!![i].select = !adapter?.data!![i].select
                adapter?.notifyItemChanged(i)
            }
        }
    }


    /**
     * Returns true when not editing, so the caller may close. When editing, it leaves edit mode
     * and returns false to consume the back action.
     */
    private fun hideEt(): Boolean {
        if (del_btn.visibility == View.VISIBLE) {
            del_btn.visibility = View.GONE
            adapter?.data!!.forEach { it.preSelect = false }
            adapter?.notifyDataSetChanged()
            bar.menuTv.text = "编辑"
            return false
        }
        return true
    }

    private var adapter: Adapter? = null
    private var emptyView: EmptyView? = null
    override fun onBackPressed() {
        if (hideEt()) {
            super.onBackPressed()
        }
    }

    inner class Adapter(list: MutableList<VCacheLv2>?) : BaseQuickAdapter<VCacheLv2, BaseViewHolder>(R.layout.item_video_down, list) {
        override fun convert(holder: BaseViewHolder?, item: VCacheLv2?) {
            // The selected state of select_iv mirrors item.select.
            holder?.getView<ImageView>(R.id.select_iv)?.isSelected = item?.select!!
            // select_iv is only visible while the row is in edit mode (preSelect).
            holder?.setGone(R.id.select_iv, item?.preSelect ?: false)
            holder?.getView<ChildDownLoadingView>(R.id.child_v)?.bindData(item)
        }
    }

    override fun doBusiness() {
        // Pairs with the unregister in onDestroy, so Progress events reach this screen only while
        // it exists.
        EventBusUtil.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false)
    fun onMoonEvent(p: Progress) {
        // Each download Progress event reloads the whole list by re-running onResume's query,
        // except in edit mode, where a reload would drop the user's ticks.
        if (del_btn.visibility != View.VISIBLE) {
            onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // setNewData replaces the whole list, which also drops any ticks from edit mode.
        adapter?.setNewData(CacheManager.queryCache(true, goodId))
    }
}
