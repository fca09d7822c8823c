/*
 * Finds views in the newest popup Robolectric has recorded and clicks them by their visible text.
 */
package com.solrera.jklm.user

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helper: the popup shown last and a click on its view with the given text. */
object Pops {
    fun content(): View = shadowOf(RuntimeEnvironment.getApplication() as Application).latestPopupWindow.contentView

    fun click(text: String) = find(content()) { it is TextView && it.text.toString() == text }!!.performClick()

    /**
     * Searches depth-first, a parent before its children, and returns the first match. click
     * throws when no view has the text.
     */
    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
