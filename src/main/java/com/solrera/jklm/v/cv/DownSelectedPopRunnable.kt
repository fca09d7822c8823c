/*
 * Lays out a dropdown popup and slides its content in. Both layouts get bottom gravity when
 * showTop is true and top gravity otherwise. Both are then sized to full screen width and h dp
 * tall, ly is animated from an offset of h (or -h when not showTop) to 0 over 400 ms, and finally
 * the list is made visible.
 */
package com.solrera.jklm.v.cv

import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import lib.base.ui.util.AnimUtils
import lib.code.core.utils.DensityUtils
import j.a.a.e.ScreenUtil
import j.a.a.e.ViewSizeUtils

import win.zwping.code.review.PRecyclerView

class DownSelectedPopRunnable(
    private val rootRl: RelativeLayout,
    private val showTop: Boolean,
    private val ly1: RelativeLayout,
    private val ly: View,
    private val h: Int,
    private val prv: PRecyclerView?
) : Runnable {
    override fun run() {
        rootRl.gravity = if (showTop) Gravity.BOTTOM else Gravity.TOP
        ly1.gravity = if (!showTop) Gravity.TOP else Gravity.BOTTOM
        ViewSizeUtils.setSize(ly, ScreenUtil.width(), DensityUtils.dpToPx(h))
        ViewSizeUtils.setSize(ly1, ScreenUtil.width(), DensityUtils.dpToPx(h))
        AnimUtils.translateY(ly, if (showTop) h.toFloat() else -h.toFloat(), 0f, 400)
        prv?.visibility = View.VISIBLE
    }
}
