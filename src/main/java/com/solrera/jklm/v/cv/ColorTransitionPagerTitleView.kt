/*
 * A pager tab title that, on selection and deselection, switches its text size and fake bold; the
 * sizes and the bold flag are set through the two chaining setters.
 */
package com.solrera.jklm.v.cv

import android.content.Context

class ColorTransitionPagerTitleView(context: Context) :
    net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(
        context
    ) {

    /**
     * Exposed as public Java fields; the default 0f turns the size change off.
     */
    @JvmField
    var norTextSizeDp: Float = 0f
    @JvmField
    var selectedTextSizeDp: Float = 0f
    @JvmField
    var selectedBold: Boolean = false
    /**
     * A size of 0 leaves the current size, so setCusTextSize(0f, 16f) enlarges a tab when it is
     * selected but keeps it at 16 after it is deselected.
     */
    override fun onDeselected(index: Int, totalCount: Int) {
        if (norTextSizeDp != 0f)
            textSize = norTextSizeDp
        if (selectedBold) paint.isFakeBoldText = false
    }

    override fun onSelected(index: Int, totalCount: Int) {
        if (selectedTextSizeDp != 0f)
            textSize = selectedTextSizeDp
        if (selectedBold) paint.isFakeBoldText = true
    }

    fun setCusTextSize(norTextSizeDp: Float, selectedTextSizeDp: Float): ColorTransitionPagerTitleView {
        this.norTextSizeDp = norTextSizeDp
        this.selectedTextSizeDp = selectedTextSizeDp
        return this
    }

    /**
     * Returns this so it can be chained with setCusTextSize.
     */
    fun setSelectedBold(selectedBold: Boolean): ColorTransitionPagerTitleView {
        this.selectedBold = selectedBold
        return this
    }
}
