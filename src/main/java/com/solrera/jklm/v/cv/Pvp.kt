/*
 * Sizes a pager to the tallest page measured since the last reset. Each measure pass measures the
 * current page's fragment view with unbounded height, records the result in maxList and forces the
 * pager to the largest recorded value. Every scroll frame clears the list and requests layout, so
 * the height follows the page on screen.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import common.android.base.utils.LogUtils
import win.zwping.code.review.PViewPager

class Pvp @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PViewPager(context, attrs) {
    var maxList = ArrayList<Int>()
    /**
     * If the adapter is null, the item is not a Fragment, or any step throws, the error is logged
     * and height stays 0, so the pager gets an exact height of 0.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //得到当前界面
        var heightMeasureSpec = heightMeasureSpec
        val item = currentItem
        var height = 0
        try {
            val childs = adapter!!
            // 测量当前页 Fragment 的视图，取已记录的最大高度
            val childView = (childs.instantiateItem(
                    this,
                    item
            ) as Fragment)
                    .view

            childView?.let { childView ->
                childView.measure(
                        widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                        )
                )
                height = childView.measuredHeight
                maxList.add(height)
                // Example: measures of 300 and then 500 leave [300, 500] and height 500; after a
                // scroll clears the list, a 300 page measures to 300 again.
                height = maxList.maxOrNull()!!
            }
        } catch (e: Exception) {
            LogUtils.log(e.message)
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                height,
                MeasureSpec.EXACTLY
        )
        super.onMeasure(
                widthMeasureSpec,
                heightMeasureSpec
        )
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        reMeasuredHeight()
    }

    fun reMeasuredHeight() {
        maxList.clear()
        requestLayout()
    }
}
