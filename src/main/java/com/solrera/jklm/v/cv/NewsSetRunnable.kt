/*
 * Installs a sideways swipe gesture on moveLy when run, so that dragging steps the font size of
 * the given text views and circle views up or down through newsSet. Run it only after moveLy has
 * been laid out, because the threshold is taken from its width at that moment.
 */
package com.solrera.jklm.v.cv

import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import win.zwping.code.review.PCardView
import win.zwping.code.review.PTextView

class NewsSetRunnable(
    private val newsSet: Pop.NewsSet,
    private val moveLy: View,
    private val tvs: List<PTextView>,
    private val circles: List<PCardView>
) :
    Runnable {
    override fun run() {
        var x1 = 0f
        var y1 = 0f
        // Read once at run time. A width of 0 gives a threshold of 0, so any rightward or leftward
        // horizontal move changes the size.
        val w3 = moveLy.width / 3
        // A horizontal swipe longer than a third of the view width changes the font size
        moveLy?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x1 = event.x
                        y1 = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val moveX = event.x - x1
                        val moveY = event.y - y1
                        // Only moves at least as wide as they are tall count. x1 is reset after
                        // each step, so with w3 = 100 a 250 px drag gives two steps.
                        if (abs(moveX) >= abs(moveY)) {
                            if (moveX > w3) {
                                x1 = event.x
                                newsSet.setFontSize(tvs, circles, true)
                            }
                            if (moveX < -w3) {
                                x1 = event.x
                                newsSet.setFontSize(tvs, circles, false)
                            }
                        }
                    }
                    else -> return false
                }
                return true
            }
        })
    }

}
