/*
 * Shows the loading_anim frame animation, starting it when attached to a window and stopping it
 * when detached, so it runs only while on screen; start and stop can also be called by hand.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import com.solrera.jklm.R
import win.zwping.code.review.PImageView

class LoadingAnim @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PImageView(context, attrs, defStyleAttr) {

    init {
        setImageResource(R.drawable.loading_anim)
    }

    /**
     * Resolved on first use, after init has set the image; a null drawable gives null, and start
     * and stop then do nothing.
     */
    private val animationDrawable: AnimationDrawable? by lazy { drawable as AnimationDrawable? }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    fun start() {
        animationDrawable?.start()
    }

    fun stop() {
        animationDrawable?.stop()
    }
}
