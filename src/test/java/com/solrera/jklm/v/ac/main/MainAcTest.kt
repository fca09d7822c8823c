/*
 * Robolectric tests of the main screen: its five tabs and the fragment each shows, the bus tags
 * "homePageIntent" and "loginRefresh", and sign-out on an expired token. setUp runs before each
 * test. It starts the test server, removes the stored "app_token" so the test begins signed out,
 * and passes first use. shown names the one visible fragment in the main frame, and findRecycler
 * searches a fragment's views for a filled list.
 */
package com.solrera.jklm.v.ac.main

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import core.lib.app.Prefs
import lib.common.frame.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import win.zwping.code.review.PTextView

@RunWith(RobolectricTestRunner::class)
class MainAcTest {
    @Before
    fun setUp() {
        TestServer.start()
        Prefs.remove("app_token")
        Screens.pastFirstUse()
    }

    /**
     * single throws unless exactly one non-hidden fragment sits in the frame, so each check also
     * proves the previous tab's fragment was hidden.
     */
    private fun shown(ac: MainAc) = ac.supportFragmentManager.fragments.single { it.id == R.id.main_frame_layout && !it.isHidden }.javaClass.simpleName

    @Test
    fun tabsSwitchAndHomePageIntent() {
        val ac = Screens.launch() as MainAc
        TestServer.awaitHttp()
        assertEquals("MainNewsFm", shown(ac))
        val news = ac.supportFragmentManager.fragments.first { it.javaClass.simpleName == "MainNewsFm" }
        assertTrue(findRecycler(news.requireView())!!.adapter!!.itemCount > 0)
        Screens.save(ac, "main")

        val tabs = ac.findViewById<TabLayout>(R.id.tab_layout)
        // Step i clicks tab (i + 1) % 5, so tabs 1 to 4 are visited in turn and i = 4 returns to
        // tab 0, MainNewsFm.
        listOf("MainFindFm", "CourseFm", "MainStudyFm", "MeFm", "MainNewsFm").forEachIndexed { i, name ->
            tabs.getTabAt((i + 1) % 5)!!.view.performClick()
            TestServer.awaitHttp()
            assertEquals(name, shown(ac))
        }

        // MainStudyFm is the fragment tab 3 showed in the loop, and the check follows the post
        // with no wait for the server.
        EventBus.post(3, "homePageIntent")
        assertEquals("MainStudyFm", shown(ac))
    }

    @Test
    fun meTabShowsTheUserAfterALogin() {
        val me = Screens.meTab()
        assertEquals("登录/注册", me.requireView().findViewById<PTextView>(R.id.name_ptv).text.toString())

        Login.reseed("users") // the seed's points, whatever an earlier test signed in for
        Login.asUser("1")
        EventBus.post(1, "loginRefresh")
        TestServer.awaitHttp()
        assertEquals("Student One", me.requireView().findViewById<PTextView>(R.id.name_ptv).text.toString())
        assertEquals("积分：120", me.requireView().findViewById<PTextView>(R.id.coin_ptv).text.toString())
    }

    @Test
    fun anExpiredTokenLogsOutAndTheMeTabAsksForALoginAgain() {
        val token = Login.asUser("1")
        val me = Screens.meTab()
        val ac = me.requireActivity() as MainAc
        val name = me.requireView().findViewById<PTextView>(R.id.name_ptv)
        assertEquals("Student One", name.text.toString())

        // Setting expires_at to 0 on this token's record in the server state is what the logout
        // checked below rests on.
        TestServer.start().state.getAsJsonArray("tokens").map { it.asJsonObject }.single { it["token"].asString == token }.addProperty("expires_at", 0)
        // The test leaves the me tab and comes back through switchMe, and relies on that return to
        // send a request with the expired token.
        ac.selectTab(0)
        ac.switchMe()
        TestServer.awaitHttp()
        assertEquals("登录/注册", name.text.toString())
        assertEquals(null, Prefs.getString("app_token"))
    }

    /**
     * Depth-first: returns the first RecyclerView whose adapter has at least one item, and goes on
     * past empty ones.
     */
    private fun findRecycler(v: android.view.View): RecyclerView? {
        if (v is RecyclerView && v.adapter != null && v.adapter!!.itemCount > 0) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findRecycler(v.getChildAt(i))?.let { return it }
        return null
    }
}
