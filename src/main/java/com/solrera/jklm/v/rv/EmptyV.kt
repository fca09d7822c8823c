/*
 * Empty-state view that chooses its placeholder icon once, at construction, by dark mode; both
 * shorter constructors chain to the three-argument one.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.util.AttributeSet

import app.common.AppHelper

import com.solrera.jklm.R

import win.zwping.code.cview.EmptyView

class EmptyV : EmptyView {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Not updated if dark mode changes after construction.
        setEmptyResId(if (AppHelper.instance.isDarkMode()) R.mipmap.empty_icon1 else R.mipmap.empty_icon)
    }
}
