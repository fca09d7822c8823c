/*
 * Shows a five-item star rating in a recycler list, passing each item string through
 * DensityUtils.toProgress to set that item's ProgressBar. The adapter is installed in init.
 * setRating(wh, s) fills it from a decimal string for display, while setHasClick renders the
 * stored integer rating and replaces it when an item is tapped. wh sets each item's width and
 * height and is read at bind time, so it must be set before data arrives.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import com.solrera.jklm.R
import lib.core.common.view.adapter.ItemConverter
import lib.common.core.recycler.adapter.ItemHolder
import lib.core.common.util.DensityUtils
import lib.core.common.util.StringUtils
import j.a.a.e.ViewSizeUtils
import win.zwping.code.review.PRecyclerView
import kotlin.math.floor

/**
 * @Description:星级评分View
 */
class RatingBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,defStyleAttr: Int=0)
    : PRecyclerView(context, attrs,defStyleAttr) {
    private var rating = 5
    
    private var wh=0
    /**
     * Returns the last tapped rating, or 5 if none; the string form of setRating does not change
     * it.
     */
    fun getRating(): Int = rating

    init {
        setOverScrollMode(View.OVER_SCROLL_NEVER)
        this.setAdapterSup("", R.layout.item_rathing_bar, object : ItemConverter<String> {
            override fun convert(p0: ItemHolder<String>) {
                ViewSizeUtils.setViewSize(p0.helper.getView<View>(R.id.ly),wh,wh)
                p0.helper.getView<View>(R.id.progress_bar).apply {
                    (this as ProgressBar).setProgress(
                        DensityUtils.toProgress(p0.item)
                    )
                }
            }

        })
    }


    /** 可点击的 */
    fun setHasClick(wh: Int, lis: OnRatingLis) {
        this.wh = wh
        setRating(rating)
        adapterSup?.setOnItemClickListener { _, _, position ->
            setRating(position + 1)
            rating = position + 1
            lis.onRating(rating)
        }
    }

    /** 用来显示的 */
    fun setRating(wh: Int, s: String?) {
        if(StringUtils.isEmpty(s)) return
        this.wh = wh
        val list: MutableList<String> = mutableListOf()
        // Example: "3.5" gives three "10" items, then "5" from the digits after the dot, then one
        // "0"; "5.0" already has five items, so the fraction is skipped.
        val floor = floor(DensityUtils.parseDouble(s)).toInt()
        for (i in 0 until floor) {
            list.add("10")
        }
        if (s!!.contains(".") && list.size < 5) list.add(s.split(".")[1])
        // Inputs of 6 or more leave this negative, the loop runs zero times and the list has more than
        // five items.
        val s = 5 - list.size
        for (i in 1..s) {
            list.add("0")
        }
        setNewData(list)
    }

    /**
     * Fills positions below rating with "10" and the rest with "0", so rating 3 gives 10, 10, 10,
     * 0, 0.
     */
    private fun setRating(rating: Int) {
        val list: MutableList<String> = mutableListOf()
        for (i in 0..4) {
            list.add(if (i < rating) "10" else "0")
        }
        setNewData(list)
    }

    fun setWH(wh: Int): RatingBar {
        this.wh = wh
        return this
    }

    interface OnRatingLis {
        fun onRating(rating: Int)
    }
}
