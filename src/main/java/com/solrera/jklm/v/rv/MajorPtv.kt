/*
 * A tag-style text view whose three-argument constructor applies a fixed background, text size 10,
 * white centred text and 9dp side padding.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import com.solrera.jklm.R
import lib.code.core.utils.DensityUtils
import win.zwping.code.review.PTextView

class MajorPtv : PTextView {

    /**
     * The shorter constructors delegate down, so the styling applies however the view is created.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundResource(R.drawable.tag1_bg)
        textSize = 10f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        setPadding(DensityUtils.dp2px(context, 9f), 0, DensityUtils.dp2px(context, 9f), 0)
    }
}
