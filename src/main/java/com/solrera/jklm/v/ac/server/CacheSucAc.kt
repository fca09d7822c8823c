/*
 * Lists the cached videos of one course for which CacheManager.filterVideos returns entries with
 * the flag true. Each row shows its title, formatted size, watched time and cover. A tap opens
 * FullPlayerAc with the course id and the row's item. A long press confirms deletion, then removes
 * the video from CacheManager and from the adapter. The list reloads in onResume, which the
 * cacheSuccess event also calls.
 */
package com.solrera.jklm.v.ac.server

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import app.helper.CacheManager
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.service.VCacheBean
import com.solrera.jklm.v.rv.EmptyV
import kotlinx.android.synthetic.main.ac_cache_ing.*
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import lib.core.common.util.DensityUtils as ConvertUtils
import lib.core.common.util.StringUtils
import lib.common.frame.EventBus
import app.ui.listener.EventListener
import win.zwping.code.review.PImageView
import win.zwping.code.utils.SpanUtil
import win.zwping.frame.comm.CommPop

class CacheSucAc : BaseAc() {
    /**
     * The course id from the "cid" extra, used to filter, delete and start playback.
     */
    var cid: String? = null

    companion object {
        fun to(cid: String?) {
            ActivityUtils.startActivity(BundleUtils.bundleOf(Param("cid", cid)), CacheSucAc::class.java)
        }
    }

    override fun initData(intent: Intent?) {
        super.initData(intent)
        cid = intent?.getStringExtra("cid")
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).init()
        bar?.setTitle("已缓存")

        prv?.setAdapterSup(VCacheBean.CourseData.VideoData(), R.layout.item_cache_ing) { itemHolder ->
            /** 初始化  */
            val helper = itemHolder.helper
            val data = itemHolder.item
            /** 标题  */
            helper.setText(R.id.title_ptv, data?.title)
                    .setText(R.id.total_ptv, ConvertUtils.formatSize(itemHolder.item?.size!!)).setGone(R.id.ing_ly, false)
            /** 观看状态  */
            val time = ConvertUtils.formatTimeSpan(CacheManager.getLastUpdate(itemHolder.item?.resourceId), 4)
            val spanUtil = SpanUtil.with(itemHolder.helper.getView<TextView>(R.id.progress_ptv))
            spanUtil.append("已观看 ")
            // An empty formatted time falls back to the zero-minutes text.
            spanUtil.append(if (StringUtils.isEmpty(time)) "0分钟" else time)
            spanUtil.setForegroundColor(Color.parseColor("#2CC17B"))
            spanUtil.create()
            /** 封面  */
            val img = itemHolder.helper.getView<PImageView>(R.id.piv)
            val cover = itemHolder.item?.cover
            img.displayImage(cover)

            itemHolder.helper.itemView.setOnLongClickListener {
                val pop = CommPop(this)
                pop.setContent("确认删除该视频吗 ?")
                pop.setOnConfirmListener { pop, s ->
                    pop.dismiss()
                    CacheManager.removeVideos(cid, itemHolder.item?.resourceId)
                    prv?.adapterSup?.remove(itemHolder.helper.adapterPosition)
                }
                pop.show()
                // Returning true consumes the long press, so the tap listener below does not also
                // fire.
                true
            }

            itemHolder.helper.itemView.setOnClickListener {
                // The row item itself is passed as "bean" along with cid, so the player receives
                // the same data this row shows.
                ActivityUtils.startActivity(BundleUtils.bundleOf(Param("cid", cid), Param("bean", itemHolder.item)), FullPlayerAc::class.java)
            }
        }?.setEmptyView(EmptyV(this))

        // Only a finished download changes this list, so start and error events are not registered
        // here.
        EventBus.register(this, "cacheSuccess", EventListener<String> {
            onResume()
        })
    }

    override fun onResume() {
        super.onResume()
        // The true flag is the only difference from CacheIngAc's query, which passes false.
        val list = CacheManager.filterVideos(cid, true)
        if (StringUtils.isEmpty(list)) {
            prv?.setNullData()
        } else {
            prv?.setNewData(list)
        }
    }

    override fun doBusiness() {

    }

    /**
     * This reuses the ac_cache_ing layout, so the `bar` and `prv` views match CacheIngAc's.
     */
    override fun bindLayout(): Int = R.layout.ac_cache_ing

}
