/*
 * Gives the library MenuBar this app's fixed look in its constructor: background, bottom line,
 * spacing, colours, title size, icon visibility and arrow size.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.solrera.jklm.R
import j.a.a.e.ResUtils

class MenuBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : win.zwping.code.cview.MenuBar(context, attrs, defStyle) {

    init {
        setBottomLineMargin(53, 13)
        // The safe call skips the background when no root_layout view is found.
        findViewById<View>(R.id.root_layout)?.setBackgroundResource(R.color.m_attr_bg1)
        setBottomLineColor(ResUtils.getColor(context, R.color.m_E2E2E2))
        setTitleIconMarginLeft(17)
        setArrowMarginRight(18)
        setArrowColor(ResUtils.getColor(context, R.color.m_B1B1B1))
        setTitleColor(ResUtils.getColor(context, R.color.m_454545))
        setTitleSize(15)
        setTitleIconVisibility(true)
        setTitleMarginLeft(17)
        setArrowWH(10)
    }
}
