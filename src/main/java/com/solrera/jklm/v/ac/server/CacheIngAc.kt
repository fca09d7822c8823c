/*
 * Lists the cached videos of one course for which CacheManager.filterVideos returns entries with
 * the flag false. The list is rebuilt from CacheManager in onResume. The cacheStart, cacheSuccess
 * and cacheError events each call onResume, so rows reload as downloads start, finish or fail. A
 * long press asks for confirmation, then removes the video from CacheManager and from the adapter.
 */
package com.solrera.jklm.v.ac.server

import android.content.Intent
import android.os.Bundle
import app.helper.CacheManager
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.service.VCacheBean
import com.solrera.jklm.v.rv.EmptyV
import com.solrera.jklm.v.rv.VDownControl
import kotlinx.android.synthetic.main.ac_cache_ing.*
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus
import app.ui.listener.EventListener
import win.zwping.frame.comm.CommPop

class CacheIngAc : BaseAc() {
    /**
     * The course id from the "cid" extra, used both to filter and to remove videos.
     */
    var cid: String? = null

    companion object {
        /**
         * Stores cid under the same "cid" key that initData reads back.
         */
        fun to(cid: String?) {
            ActivityUtils.startActivity(BundleUtils.bundleOf(Param("cid", cid)), CacheIngAc::class.java)
        }
    }

    override fun initData(intent: Intent?) {
        super.initData(intent)
        cid = intent?.getStringExtra("cid")
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        bar?.setTitle("正在缓存")
        prv?.setAdapterSup(VCacheBean.CourseData.VideoData(), R.layout.item_course_cache_ing) { itemHolder ->
            /** 初始化  */
            val helper = itemHolder.helper
            val data = itemHolder.item
            val control_ly = helper.getView<VDownControl>(R.id.control_ly)
            // A new VideoData is built from the row item's fields and handed to
            // VDownControl.startLis.
            val videoData = VCacheBean.CourseData.VideoData(data?.title, data?.resourceId, data?.videoId, data?.cover, data?.sectionId, data?.duration, data?.size)
            control_ly.startLis(videoData)
            helper.itemView.setOnLongClickListener {
                val pop = CommPop(this)
                pop.setContent("确认删除该视频吗 ?")
                pop.setOnConfirmListener { pop, s ->
                    pop.dismiss()
                    // The video is removed from CacheManager first, then from the adapter at the
                    // row's current adapterPosition, so the list and storage stay in step without
                    // a full reload.
                    CacheManager.removeVideos(cid, itemHolder.item?.resourceId)
                    prv?.adapterSup?.remove(itemHolder.helper.adapterPosition)
                }
                pop.show()
                // Returning false leaves the long press unconsumed.
                false

            }

        }?.setEmptyView(EmptyV(this))

        prv?.adapterSup?.setOnItemClickListener { _, _, _ -> }

        // The event payload is ignored; each event simply calls onResume to reread the list.
        EventBus.register(this, "cacheSuccess", EventListener<String> {
            onResume()
        })
        EventBus.register(this, "cacheStart", EventListener<String> {
            onResume()
        })
        EventBus.register(this, "cacheError", EventListener<String> {
            onResume()
        })
    }

    override fun onResume() {
        super.onResume()
        // The false flag is the only difference from CacheSucAc's query, which passes true.
        val list = CacheManager.filterVideos(cid, false)
        // An empty result shows the empty view through setNullData instead of loading an empty
        // list.
        if (StringUtils.isEmpty(list)) {
            prv?.setNullData()
        } else {
            prv?.setNewData(list)
        }
    }

    override fun doBusiness() {

    }

    override fun bindLayout(): Int = R.layout.ac_cache_ing

}
