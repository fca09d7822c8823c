/*
 * Shows a "continue watching" bar for the last-watched course, fills it from an HTTP request and
 * slides it in or out as the page scrolls. getData sends the request, and on success it sets the
 * title, the close button and a tap that opens the course screen. It also adds listeners to an
 * optional RecyclerView and AppBarLayout. Every show or hide goes through togglePlayLy, which
 * saves the direction in the bar's tag so repeated events don't restart the animation. lastAbl
 * keeps the app bar offset between callbacks, and each call to getData adds another pair of
 * listeners.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.ApiConfig
import app.common.AppHelper
import com.google.android.material.appbar.AppBarLayout
import com.solrera.jklm.R
import com.solrera.jklm.bean.service.StudyLastWatchBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import kotlinx.android.synthetic.main.child_last_watch.view.*
import common.frame.http.Http
import lib.base.ui.util.AnimUtils
import win.zwping.code.review.PRecyclerView

class LastWatchLy @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.child_last_watch, this)
    }

    fun getData(context: Context?, prv: PRecyclerView? = null, abl: AppBarLayout? = null) {
        val request = Http.create(context, ApiConfig.Companion.lastWatchUrl(), StudyLastWatchBean())
        request.filter { AppHelper.filterRequest() }
        request.success { bean ->
            bean?.data?.list_info?.let { list ->
                if (continue_play_ly?.visibility == View.INVISIBLE) {
                    continue_play_ly?.visibility = View.VISIBLE
                    continue_play_ly?.alpha = 0.3f
                    togglePlayLy(true)
                }
                continue_title_ptv?.text = list.name
                // Closing sets the tag to false, so a later upward scroll can still reopen the
                // bar.
                exit_piv?.setOnClickListener { togglePlayLy(false) }
                continue_play_ly?.setOnClickListener {
                    CourseDeAc.to(this@LastWatchLy.context, null, list.goods_id, null, list.name, list.vid)
                }
            }
        }
        request.start()

        prv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                continue_play_ly?.let { continuePlayLy ->
                    when {
                        // A negative dy means scrolling back toward the top; the 10 px margin
                        // ignores jitter, and the tag starts null so the first event either way
                        // acts.
                        dy < -10 && continuePlayLy.tag != true -> {
                            togglePlayLy(true)
                        }
                        dy > 10 && continuePlayLy.tag != false -> {
                            togglePlayLy(false)
                        }
                    }
                }
            }
        })
        abl?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            val dis = lastAbl - i
            when {
                // show
                dis < -10 && (continue_play_ly.tag != true) -> {
                    togglePlayLy(true)
                    lastAbl = i
                }
                // hide
                dis > 10 && (continue_play_ly.tag != false) -> togglePlayLy(false)
            }
            // Updated on every callback, so dis measures each step rather than a running total.
            lastAbl = i
        })
    }

    // fades and slides the continue-play bar in (toOpen) or down out of view
    private fun togglePlayLy(toOpen: Boolean) {
        val ly = continue_play_ly ?: return
        ly.tag = toOpen
        // Hiding slides the bar down by its own height; before layout that height is 0.
        val h = ly.height.toFloat()
        val y = ly.translationY
        if (toOpen) {
            AnimUtils.alpha(ly, ly.alpha, 1.0f, 800)
            AnimUtils.translationY(ly, y, 0.0f, 800)
        } else {
            AnimUtils.alpha(ly, ly.alpha, 0.3f, 800)
            AnimUtils.translationY(ly, y, h, 800)
        }
    }

    private var lastAbl = 0
}
