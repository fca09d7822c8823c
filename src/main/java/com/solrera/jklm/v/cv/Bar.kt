/*
 * Gives the library title bar the app's fixed look in its constructor: the return icon and
 * padding, the title colour and size, menu padding and text colour, a white background and the
 * bottom line colour. Whichever constructor is used, the styling is applied.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import com.solrera.jklm.R
import j.a.a.e.ResUtils

class Bar : win.zwping.code.cview.Bar {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setReturnPadding(17)
        setReturnPivResId(R.mipmap.return_icon)
        titleColor = ResUtils.getColor(context, R.color.m_303133)
        titleSize = 18
        menuPadding = 17
        setBackgroundColor(ResUtils.getColor(context, R.color.m_white))
        bottomLineColor = ResUtils.getColor(context, R.color.m_dedede3)
        menuTxtColor = ResUtils.getColor(context, R.color.m_0001)
    }
}
