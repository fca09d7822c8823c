/*
 * Circular avatar that shows a default portrait at construction and uses separate loading and
 * error images for later loads.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.util.AttributeSet

import com.solrera.jklm.R

import win.zwping.code.review.PImageView

class HeadPiv : PImageView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setImageResource(R.mipmap.portrait)
        setCircle()
        setOptions(R.mipmap.head_loading, R.mipmap.head_error)
    }
}
