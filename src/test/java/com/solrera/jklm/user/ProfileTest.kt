/*
 * Checks profile and settings screens for a user signed in as seed user 1. Results are read back
 * from the stub server's records, the stored prefs and OkGo's common params. meName starts a fresh
 * MainAc on its Me tab to see what name the app shows after each change. Tests that change server
 * records reseed them before or after, so the next test starts from the seed.
 */
package com.solrera.jklm.user

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.lzy.okgo.OkGo
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.v.ac.main.MainAc
import com.solrera.jklm.v.ac.me.FeedbackAc
import com.solrera.jklm.v.ac.me.MyWatchAc
import com.solrera.jklm.v.ac.me.SettingAc
import com.solrera.jklm.v.ac.me.UserInfoAc
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import win.zwping.code.cview.MenuBar
import win.zwping.code.review.PEditText
import win.zwping.code.review.PTextView

/** Nickname, feedback, log out, Wi-Fi only; the Me tab's followed-teachers entry. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication() as Application

    @Before
    fun setUp() {
        server = TestServer.start()
        // logged in as the seed's first user, as a login leaves it
        Login.asUser("1")
    }

    /** The name the Me tab of a fresh MainAc shows. */
    private fun meName(): String {
        Prefs.put("demo_first_use_app", "1")
        // The type extra asks MainAc for its Me tab, and the name view is read once its requests
        // answer.
        val main = Screens.start(Intent(app, MainAc::class.java).putExtra("type", "me"))
        TestServer.awaitHttp()
        Prefs.remove("demo_first_use_app") // the store outlives the test: leave the first start to the next one
        return main.findViewById<PTextView>(R.id.name_ptv).text.toString()
    }

    /**
     * Looks up user 1 in the server's live state, so each call sees the latest changes.
     */
    private fun user1() = StubServer.find(server.state.getAsJsonArray("users"), "id", "1")

    @Test
    fun nicknameIsSavedAndShown() {
        val ac = Screens.start(Intent(app, UserInfoAc::class.java))
        ac.findViewById<View>(R.id.nick_name_mb).performClick()
        Pops.content().findViewById<PEditText>(R.id.content_pet).setText("Nick")
        // The dialog's 确定 saves the nickname, which then shows in the server record, the menu bar
        // and the Me tab.
        Pops.click("确定")
        TestServer.awaitHttp()
        assertEquals("Nick", user1().get("username").asString)
        assertEquals("Nick", ac.findViewById<MenuBar>(R.id.nick_name_mb).contentTxt)
        assertEquals("Nick", meName())
        // Puts the users back to the seed after the name change.
        Login.reseed("users")
    }

    @Test
    fun emptyFeedbackIsRefusedAndSentOneCloses() {
        // Reseeding accounts gives the seeded feedback list, which the check below expects empty,
        // so index 0 refers only to this test's submit.
        Login.reseed("accounts")
        val ac = Screens.start(Intent(app, FeedbackAc::class.java))
        ac.findViewById<View>(R.id.submit_ptv).performClick()
        TestServer.awaitHttp()
        assertEquals(0, server.state.getAsJsonObject("accounts").getAsJsonArray("feedback").size())
        // An empty submit stores nothing and leaves the screen open.
        assertFalse(ac.isFinishing)
        ac.findViewById<PEditText>(R.id.content_pet).setText("More exams please")
        ac.findViewById<View>(R.id.submit_ptv).performClick()
        TestServer.awaitHttp()
        val kept = server.state.getAsJsonObject("accounts").getAsJsonArray("feedback")
        assertEquals("More exams please", kept[0].asJsonObject.get("msg").asString)
        // The feedback is stored with the signed-in user's id.
        assertEquals("1", kept[0].asJsonObject.get("user_id").asString)
        assertTrue(ac.isFinishing)
    }

    @Test
    fun logoutDropsTokenAndRestartsMain() {
        val ac = Screens.start(Intent(app, SettingAc::class.java))
        // Cleared so the next started activity read below is the one the logout starts.
        shadowOf(app).clearNextStartedActivities()
        ac.findViewById<View>(R.id.login_out_tv).performClick()
        Pops.click("确定")
        assertNull(Prefs.getString("app_token"))
        // Logout removes the token from both the prefs and the common params, then restarts MainAc
        // and closes settings.
        assertFalse(OkGo.getInstance().commonParams.urlParamsMap.containsKey("token"))
        assertEquals(MainAc::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(ac.isFinishing)
        // Signed out, the Me tab shows the login prompt in place of a name.
        assertEquals("登录/注册", meName())
    }

    @Test
    fun followedTeachersEntryIsLabelledAsWhatItOpens() {
        Screens.pastFirstUse()
        Login.findText(Screens.meTab().requireView(), "我的关注")!!.performClick()
        // The entry found by its text must open MyWatchAc.
        assertEquals(MyWatchAc::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun wifiOnlyIsKeptAcrossRestart() {
        val first = Screens.start(Intent(app, SettingAc::class.java))
        // Wi-Fi only starts on, and one click turns it off.
        assertTrue(first.findViewById<SwitchCompat>(R.id.wifi_down_sc).isChecked)
        first.findViewById<SwitchCompat>(R.id.wifi_down_sc).performClick()
        first.finish()
        // A new SettingAc reads the switch as off, so the choice outlives the first screen.
        val again = Screens.start(Intent(app, SettingAc::class.java))
        assertFalse(again.findViewById<SwitchCompat>(R.id.wifi_down_sc).isChecked)
    }
}
