/*
 * Lists cached web documents and lets the user open or delete them. doBusiness builds the list
 * once from CacheManager, keeping only entries whose file still exists, and gives it to the
 * PRecyclerView. initView binds each row to open ReaderWordAc on tap and to ask for confirmation
 * before deleting on long press.
 */
package com.solrera.jklm.v.fm.me

import android.os.Bundle
import app.helper.CacheManager
import com.dramevia.wk.R as WkR
import com.solrera.jklm.R
import com.solrera.jklm.bean.service.WCacheBean
import com.solrera.jklm.v.ac.course.ReaderWordAc
import com.solrera.jklm.v.rv.EmptyV
import app.ui.base.BaseFragment
import lib.core.common.util.StringUtils
import win.zwping.code.review.PRecyclerView
import win.zwping.frame.comm.CommPop

class WordCacheFm : BaseFragment() {

    override fun bindLayout(): Int {
        return R.layout.fm_word_cache
    }

    override fun doBusiness() {
        val list = arrayListOf<WCacheBean.Data>()
        val webCacheList = CacheManager.instance.getWebCacheList()
        // Entries whose file is gone are only hidden from the list; this code leaves the cache
        // list itself unchanged.
        if (StringUtils.isNotEmpty(webCacheList))
            for (data in webCacheList!!) {
                if (CacheManager.instance.isWebFileExists(data.cid, data.id))
                    list.add(data)
            }
        requireView().findViewById<PRecyclerView>(R.id.prv)?.setNewData(list)
    }

    override fun setIsLazy(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<PRecyclerView>(R.id.prv)?.run {
            setAdapterSup<WCacheBean.Data>(WCacheBean.Data()) { itemHolder ->
                itemHolder.holder
                        .setText(WkR.id.title_ptv, itemHolder.item?.name)
                        .setText(WkR.id.time_ptv, itemHolder.item?.time)
                        .setText(R.id.size_ptv, itemHolder.item?.size)
                itemHolder.holder.itemView.setOnClickListener {
                    // The reader is opened with the key joined from the item's cid and id, the
                    // same pair checked for an existing file in doBusiness.
                    ReaderWordAc.to(CacheManager.instance.joinKey(itemHolder.item?.cid, itemHolder.item?.id))
                }
                itemHolder.holder.itemView.setOnLongClickListener {
                    val pop = CommPop(this@WordCacheFm.context)
                    pop.setContent("确认删除吗 ?")
                    pop.setOnConfirmListener { pop, s ->
                        CacheManager.instance.removeWebCache(itemHolder.item!!)
                        // adapterPosition is read when the user confirms, not at bind time, so it
                        // gives the row's current place even after earlier deletions have shifted
                        // the rows.
                        requireView().findViewById<PRecyclerView>(R.id.prv)?.adapterSup?.remove(itemHolder.holder.adapterPosition)
                        pop.dismiss()
                    }
                    pop.showPopupWindow()
                    // Returning true consumes the long press.
                    true
                }
            }?.setEmptyView(EmptyV(this@WordCacheFm.context))
        }
        requireView().findViewById<PRecyclerView>(R.id.prv)?.adapterSup?.closeLoadAnimation()
    }
}
