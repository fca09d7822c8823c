/*
 * Handles the tap that starts offline caching of a course. The ready-cache popup is closed first,
 * then either a purchase prompt or the cache download screen opens depending on isHave.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.view.View
import com.solrera.jklm.v.ac.course.CacheDownAc
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import win.zwping.frame.comm.CommPop

class ReadyCacheClick(
    private val readyCache: Pop.ReadyCache,
    private val isHave: String?,
    private val context: Context?,
    private val cid: String?,
    private val title: String?,
    private val cover: String?
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        readyCache.dismiss()
        // Only the exact string "1" counts as owned, so null or any other value leads to the
        // purchase prompt. Confirming that prompt opens order confirmation for cid.
        if (isHave != "1") {
            val pop = CommPop(context)
            pop.setContent("必须购买当前课程才可以离线观看视频")
            pop.setConfirmText("购买")
            pop.setOnConfirmListener(object : CommPop.OnConfirmListener {
                override fun onConfirm(commPop: CommPop?, text: String?) {
                    commPop!!.dismiss()
                    ConfirmOrderAc.to(cid)
                }

            })
            pop.show()
        } else {
            ActivityUtils.startActivity(
                BundleUtils.bundleOf(
                    Param("id", cid),
                    Param("title", title),
                    Param("cover", cover)
                ),
                CacheDownAc::class.java
            )
        }
    }

}
