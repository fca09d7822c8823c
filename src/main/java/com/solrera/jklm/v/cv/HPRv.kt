/*
 * Keeps touch gestures inside this recycler unless the finger moves mostly vertically. On press it
 * stops ancestors from intercepting, and on each move it compares the distance from the press
 * point with the system touch slop to decide whether the parent may take over.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import win.zwping.code.review.PRecyclerView

class HPRv @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PRecyclerView(context, attrs, defStyleAttr) {
    private var mTouchSlop: Int = 0
    private var move_x: Float = 0f
    private var move_y: Float = 0f

    init {
        val config = ViewConfiguration.get(context)
        mTouchSlop = config.scaledTouchSlop
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e!!.action) {
            MotionEvent.ACTION_DOWN -> {
                move_x = e.x // 记录按下的坐标
                move_y = e.y

                parent.requestDisallowInterceptTouchEvent(true) // 设置父类不拦截 Touch 事件
            }
            MotionEvent.ACTION_MOVE -> {
                val delta_x = Math.abs(e.x - move_x) // 得到 X 轴方向滚动的距离
                val delta_y = Math.abs(e.y - move_y) // 得到 Y 轴方向滚动的距离
                // Distances are measured from the press point. With a slop of 8 px, dy 10 and dx
                // 12 hands the gesture to the parent, while dx 20 keeps it here.
                if (delta_y > mTouchSlop && delta_x < mTouchSlop * 2) {
                    parent.requestDisallowInterceptTouchEvent(false) // 允许父类拦截 Touch 事件
                } else {
                    parent.requestDisallowInterceptTouchEvent(true) // 设置父类不拦截 Touch 事件
                }
            }
        }
        return super.onTouchEvent(e)
    }
}
