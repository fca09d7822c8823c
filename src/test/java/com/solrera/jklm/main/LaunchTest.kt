/*
 * Checks the app's first launch: the launcher activity finishes at once and the guide pages come
 * up. The guide's counter follows its pager, and its marker appears only on the last of four
 * pages. A click on the marker gives way to the main activity, which a second launch then opens
 * directly.
 */
package com.solrera.jklm.main

import android.view.View
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.v.ac.login.GuidePageAc
import com.solrera.jklm.v.ac.main.MainAc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import win.zwping.code.review.PViewPager
import android.widget.TextView

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun firstStartShowsTheGuideThenMainAc() {
        TestServer.start()
        val launcher = Screens.launch()
        // On a first start the launcher activity finishes itself and hands over to the guide.
        assertTrue(launcher is MainAc && launcher.isFinishing)
        val guide = Screens.next() as GuidePageAc
        val pager = guide.findViewById<PViewPager>(R.id.view_pager)
        val marker = guide.findViewById<View>(R.id.marker_v)
        assertEquals("1/4", guide.findViewById<TextView>(R.id.num_tv).text.toString())
        assertEquals(View.GONE, marker.visibility)
        // Index 3 is the fourth and last page, the only one that shows the marker.
        pager.currentItem = 3
        assertEquals("4/4", guide.findViewById<TextView>(R.id.num_tv).text.toString())
        assertEquals(View.VISIBLE, marker.visibility)

        marker.performClick()
        assertTrue(guide.isFinishing)
        val main = Screens.next()
        assertTrue(main is MainAc && !main.isFinishing)

        // a second start goes straight to MainAc
        val again = Screens.launch()
        assertTrue(again is MainAc && !again.isFinishing)
    }
}
