/*
 * Robolectric tests of the notice list and detail screens, and of what tapping a push notification
 * opens. setUp reseeds the "service" data and signs user "1" in. Each test therefore starts with
 * two unread notices listed, while the server's notices array holds four. The tests read and
 * change that server state through TestServer.start().state to check what reached the server. Push
 * tests hand a NotificationMessage with JSON extras to JReceiver.onNotifyMessageOpened and check
 * which screens start or finish.
 */
package com.solrera.jklm.v.ac.server

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.NotificationMessage
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.service.JReceiver
import com.solrera.jklm.v.ac.live.LiveDeAc
import com.solrera.jklm.v.ac.main.MainAc
import com.solrera.jklm.v.ac.me.MyCourseAc
import com.solrera.jklm.v.ac.news.NewsDeAc
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.fm.main.MeFm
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
import win.zwping.code.review.PTextView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NoticeTest {
    @Before
    fun setUp() {
        TestServer.start()
        Login.reseed("service")
        Screens.pastFirstUse()
        Login.asUser("1")
    }

    /**
     * Measuring and laying the list out at an exact 1080 by 1920 makes it create its rows; before
     * that findViewHolderForAdapterPosition finds none and the !! throws.
     */
    private fun row(list: RecyclerView, p: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(p)!!.itemView
    }

    private fun unread(me: MeFm) = me.requireView().findViewById<PTextView>(R.id.un_msg_ptv)

    @Test
    fun readOneDeleteTheOther() {
        val me = Screens.meTab()
        assertEquals("2", unread(me).text.toString())

        me.requireView().findViewById<View>(R.id.notice_ly).performClick()
        val notices = Screens.next() as NoticeAc
        TestServer.awaitHttp()
        val list = notices.supportFragmentManager.fragments.first { it.isVisible }.requireView().findViewById<RecyclerView>(R.id.prv)
        assertEquals(2, list.adapter!!.itemCount)

        // the newest (id 2) opens and is marked read
        row(list, 0).performClick()
        val de = Screens.next() as NoticeDeAc
        TestServer.awaitHttp()
        assertEquals("您的提问已有老师回答", de.findViewById<PTextView>(R.id.content_ptv).text.toString())
        // Index 1 of the server's array must now read "1", checked in the state itself rather than
        // on screen.
        assertEquals("1", TestServer.start().state.getAsJsonObject("service").getAsJsonArray("notices")[1].asJsonObject["read"].asString)
        // The second wait lets the me tab's refreshed count arrive, taking the badge from 2 to 1.
        TestServer.awaitHttp()
        assertEquals("1", unread(me).text.toString())

        // edit mode, select the other one, delete
        notices.findViewById<Bar>(R.id.bar).menuPtv.performClick()
        row(list, 1).performClick()
        notices.supportFragmentManager.fragments.first { it.isVisible }.requireView().findViewById<View>(R.id.del_ly).performClick()
        TestServer.awaitHttp()
        assertEquals(1, list.adapter!!.itemCount)
        val ids = TestServer.start().state.getAsJsonObject("service").getAsJsonArray("notices").map { it.asJsonObject["id"].asString }
        // Row 1 was notice "1": its id is gone from the server, and one row stays listed.
        assertFalse("1" in ids)
    }

    @Test
    fun pushOfAnArticleOpensTheNews() {
        Screens.launch()
        val msg = NotificationMessage().apply { notificationExtras = """{"type":"文章提醒","jump":"7"}""" }
        JReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), msg)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewsDeAc::class.java.name, next.component!!.className)
        // The "jump" value of the extras arrives as the "id" extra of the started NewsDeAc.
        assertEquals("7", next.getStringExtra("id"))
        TestServer.awaitHttp() // MainAc's own answers land in this test, not in the next one's screens
    }

    @Test
    fun deleteWithNothingSelectedOnlyLeavesEditMode() {
        // NoticeAc is started directly here, with no MainAc below it.
        val notices = Screens.start(Intent(RuntimeEnvironment.getApplication(), NoticeAc::class.java)) as NoticeAc
        TestServer.awaitHttp()
        val fm = notices.supportFragmentManager.fragments.first { it.isVisible }.requireView()
        notices.findViewById<Bar>(R.id.bar).menuPtv.performClick()
        assertTrue(notices.isExpand())
        // With edit mode on and no row selected, delete only turns edit mode off: two rows stay
        // listed and the server still holds all four notices.
        fm.findViewById<View>(R.id.del_ly).performClick()
        TestServer.awaitHttp()
        assertFalse(notices.isExpand())
        assertEquals(2, fm.findViewById<RecyclerView>(R.id.prv).adapter!!.itemCount)
        assertEquals(4, TestServer.start().state.getAsJsonObject("service").getAsJsonArray("notices").size())
    }

    @Test
    fun signInPushClosesTheScreensAboveMainAndShowsTheMeTab() {
        val main = Screens.launch() as MainAc
        // NoticeAc sits above MainAc; the sign-in push must finish it and show MeFm in MainAc.
        val above = Screens.start(Intent(main, NoticeAc::class.java))
        val msg = NotificationMessage().apply { notificationExtras = """{"type":"签到提醒"}""" }
        JReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), msg)
        TestServer.awaitHttp()
        assertTrue(above.isFinishing)
        assertFalse(main.supportFragmentManager.fragments.filterIsInstance<MeFm>().single().isHidden)
    }

    @Test
    fun pushesOfALiveClassACourseEndAndACustomNoticeOpenTheirScreens() {
        // Every push here carries jump "1", which the live screen keeps as its lid.
        fun push(type: String) = JReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(),
            NotificationMessage().apply { notificationExtras = """{"type":"$type","jump":"1"}""" })
        // with no screen open, a custom notice starts MainAc, once
        push("自定义提醒")
        val main = Screens.next() as MainAc
        // The same push started no second activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        TestServer.awaitHttp()
        push("直播提醒")
        val live = Screens.next() as LiveDeAc
        // idleFor 300 ms runs the main looper past that delay, and the wait after it lets the
        // detail's answer fill the title.
        TestServer.awaitHttp(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); TestServer.awaitHttp() // the detail is asked 200 ms after start
        assertEquals("1", live.lid)
        assertEquals("Nursing exam live course", live.findViewById<PTextView>(R.id.title_ptv1).text.toString())
        push("课程到期提醒")
        val courses = Screens.next() as MyCourseAc
        TestServer.awaitHttp()
        // the custom notice closes the screens above MainAc and starts no other
        push("自定义提醒")
        assertTrue(live.isFinishing && courses.isFinishing)
        assertFalse(main.isFinishing)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
