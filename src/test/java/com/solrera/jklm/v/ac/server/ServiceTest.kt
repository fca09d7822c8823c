/*
 * Robolectric tests of screens fed by the reseeded "service" data: the process screen's tabs, the
 * advisory popup that copies an id to the clipboard, and the update prompt that follows a newer
 * server version. setUp signs no one in.
 */
package com.solrera.jklm.v.ac.server

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import app.helper.AdvisoryHelper
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import win.zwping.update.UpdateAc

@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start()
        Login.reseed("service")
        Screens.pastFirstUse()
    }

    @Test
    fun processListsItsTabs() {
        val ac = Screens.start(Intent(app, ProcessAc::class.java))
        TestServer.awaitHttp()
        assertEquals(3, ac.findViewById<ViewPager>(R.id.pvp).adapter!!.count)
        assertTrue(Login.findText(ac.window.decorView, "考试") != null)
    }

    @Test
    fun advisoryCopiesTheWeChatId() {
        // A bare Activity is enough to host the popup that showAdvisory opens; latestPopupWindow
        // fails the !! if none was shown.
        val ac = Robolectric.setupActivity(Activity::class.java)
        AdvisoryHelper.showAdvisory(ac)
        TestServer.awaitHttp()
        val pop = shadowOf(app).latestPopupWindow!!
        Login.findText(pop.contentView, "复制打开微信")!!.performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("jklm_help", clip.getItemAt(0).text.toString())
    }

    @Test
    fun aNewerVersionOpensTheUpdateScreen() {
        Screens.launch()
        TestServer.awaitHttp()
        // With the seeded version, the launch starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)

        // Raising new_version in the server's state to "1.0.1" makes the next launch start
        // UpdateAc with that name in "newVersionName".
        TestServer.start().state.getAsJsonObject("service").getAsJsonObject("version").addProperty("new_version", "1.0.1")
        Screens.launch()
        TestServer.awaitHttp()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(UpdateAc::class.java.name, next.component!!.className)
        assertEquals("1.0.1", next.getStringExtra("newVersionName"))
    }
}
