/*
 * Shows a one-time guided tour over the five tabs of a TabLayout with the Spotlight library,
 * stepping from tab 0 to tab 4 with a circular highlight and an inflated overlay for each.
 * ifSpotlight checks a stored preference flag, and init writes that flag before building anything,
 * so init does its work at most once while the flag persists. Each overlay's confirm image moves
 * on to the next target. All steps share one tap timestamp, so rapid taps are debounced across
 * steps, and the last step also posts an event before it closes.
 */
package com.solrera.jklm.v.rv

import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.target.CustomTarget
import com.google.android.material.tabs.TabLayout
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import j.a.a.e.isNotNull
import lib.common.frame.EventBus as EventSender
import j.a.b.SpUtils

/** spotlightView **/
object SpotlightView {
    /**
     * Preference key whose stored value marks the tour as shown; ifSpotlight only checks that some
     * value exists under it.
     */
    const val First_Use = "SpotlightViewFirst_Use_2.0.0"
    fun ifSpotlight() = SpUtils[First_Use].isNotNull()
    fun init(ac: BaseAc, tabLayout: TabLayout) {
        if (ifSpotlight()) return
        SpUtils.put(First_Use, First_Use)
        val inflate = LayoutInflater.from(ac)
        val spotlight = Spotlight.with(ac)
        spotlight.setOverlayColor(R.color.spotlight_color)
            .setDuration(500)
            .setAnimation(DecelerateInterpolator(2f))
            .setClosedOnTouchedOutside(false)
        // Time of the last accepted tap, shared by every step's listener; starting at 0 means the
        // first tap always passes the 1100 ms check.
        var firstDownTime = 0L
        val closeTarget = object : View.OnClickListener {
            override fun onClick(view: View) {
                val secondDownTime = System.currentTimeMillis();
                // A tap counts only if more than 1100 ms have passed since the last accepted one.
                // For example, taps at 5000 and 5600 ms advance the tour once, so a double tap
                // cannot skip a step.
                if (secondDownTime - firstDownTime > 1100) { // 判断是否是双击事件
                    firstDownTime = System.currentTimeMillis()
                    spotlight.closeCurrentTarget()
                }
            }
        }
        val closeSpotlight = object : View.OnClickListener {
            override fun onClick(view: View) {
                spotlight.closeSpotlight()
            }
        }
        val targets = ArrayList<CustomTarget>()
        inflate.inflate(R.layout.spotlight_view1, null).run {
            findViewById<ImageView>(R.id.confirm_iv)?.setOnClickListener(closeTarget)// 下一步
            // Anchors the circle on tab 0's custom view; if that tab or its view is missing, init
            // throws NullPointerException, and the same holds for tabs 1 to 4 below.
            targets.add(CustomTarget.Builder(ac)
                .setPoint(tabLayout.getTabAt(0)?.customView ?: throw NullPointerException())// 设置锚点
                .setShape(Circle(60f))// 设置形状
                .setOverlay(this)
                .build())
        }
        inflate.inflate(R.layout.spotlight_view1, null).run {
            // Reuses the same layout and swaps the center image, so each step shows its own
            // picture.
            findViewById<ImageView>(R.id.c_iv)?.setImageResource(R.mipmap.faxian)
            findViewById<ImageView>(R.id.confirm_iv)?.setOnClickListener(closeTarget)
            targets.add(CustomTarget.Builder(ac)
                .setPoint(tabLayout.getTabAt(1)?.customView ?: throw NullPointerException())// 设置锚点
                .setShape(Circle(60f))// 设置形状
                .setOverlay(this)
                .build())
        }
        inflate.inflate(R.layout.spotlight_view1, null).run {
            findViewById<ImageView>(R.id.c_iv)?.setImageResource(R.mipmap.kecheng)
            findViewById<ImageView>(R.id.confirm_iv)?.setOnClickListener(closeTarget)
            targets.add(CustomTarget.Builder(ac)
                .setPoint(tabLayout.getTabAt(2)?.customView ?: throw NullPointerException())// 设置锚点
                .setShape(Circle(60f))// 设置形状
                .setOverlay(this)
                .build())
        }
        inflate.inflate(R.layout.spotlight_view1, null).run {
            findViewById<ImageView>(R.id.c_iv)?.setImageResource(R.mipmap.xuexi)
            findViewById<ImageView>(R.id.confirm_iv)?.setOnClickListener(closeTarget)
            targets.add(CustomTarget.Builder(ac)
                .setPoint(tabLayout.getTabAt(3)?.customView ?: throw NullPointerException())// 设置锚点
                .setShape(Circle(60f))// 设置形状
                .setOverlay(this)
                .build())
        }
        inflate.inflate(R.layout.spotlight_view1, null).run {// 个人中心
            findViewById<ImageView>(R.id.c_iv)?.setImageResource(R.mipmap.gerenzhongixn)
            // The last step has its own listener: it applies the same debounce, then posts an
            // event with code 1 before closing the final target.
            findViewById<ImageView>(R.id.confirm_iv)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (System.currentTimeMillis() - firstDownTime > 1100) { // 判断是否是双击事件
                        EventSender.post(1, "spotlightToMainAd")
                        firstDownTime = System.currentTimeMillis()
                        spotlight.closeCurrentTarget()
                    }
                }
            })
            targets.add(CustomTarget.Builder(ac)
                .setPoint(tabLayout.getTabAt(4)?.customView ?: throw NullPointerException())// 设置锚点
                .setShape(Circle(60f))// 设置形状
                .setOverlay(this)
                .build())
        }
        // Targets are shown in insertion order, so the list order above is the tour order.
        spotlight.setTargets(targets)
        spotlight.start()
    }
}
