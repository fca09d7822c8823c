/*
 * Drives the live-class screens end to end against the stub server, asserting both on what the
 * views show and on the server's JSON state. A test first prepares state with login or pay, then
 * opens an activity with Screens.start or Screens.next. It then calls awaitHttp and layout, so
 * answers are applied and list rows are bound before views are looked up. Clicks that open another
 * screen are followed with Screens.next, and popups and started intents are read through the
 * Robolectric shadow of the application.
 */
package com.solrera.jklm

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lzy.okgo.OkGo
import com.solrera.jklm.bean.im.ImRMsgBean
import com.solrera.jklm.bean.live.LiveDe1Bean
import com.solrera.jklm.bean.live.ReAllLiveBean
import com.solrera.jklm.order.Shop
import com.solrera.jklm.v.ac.live.LiveAskAc
import com.solrera.jklm.v.ac.live.LiveIngAc
import com.solrera.jklm.v.ac.live.LiveListAc
import com.solrera.jklm.v.ac.live.ReAllLiveAc
import com.solrera.jklm.v.ac.main.MainAc
import com.solrera.jklm.v.fm.live.LiveIMFm
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import win.zwping.code.review.PEditText
import win.zwping.code.review.PRecyclerView
import java.time.Duration

/** Live classes through their screens: booking from the list, the room of a bought class with its chat,
 *  the buy prompt of an unbought one, and the replay of a finished one. */
@RunWith(RobolectricTestRunner::class)
class LiveTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestServer.start()
    }

    /**
     * Signs in without the login screen. A token issued by the server is stored in Prefs and added
     * to OkGo's common parameters, so every later request carries it.
     */
    private fun login(userId: String) {
        val token = server.issueToken(userId)
        Prefs.put("app_token", token)
        OkGo.getInstance().commonParams.put("token", token)
    }

    /** The test's own call to the server: a paid order of the live course for the user. */
    private fun pay(userId: String, liveId: String) {
        // Appended straight to the server's in-memory orders list, so the next request that checks
        // the user's purchases finds it. The order number is built from both ids, which keeps it
        // distinct for each pair.
        server.state.getAsJsonObject("orders").getAsJsonArray("list").add(JsonObject().apply {
            addProperty("order_num", "T$userId-$liveId"); addProperty("uid", userId); addProperty("goods_id", liveId)
            addProperty("order_type", "2"); addProperty("order_status", "1")
        })
    }

    private fun app() = RuntimeEnvironment.getApplication()

    /** Lays the screen out on a phone-sized window, so pagers and lists create their pages and rows. */
    private fun layout(ac: android.app.Activity) {
        // Measuring and laying out the whole window makes pagers and recycler views create their
        // children. Those children may send requests, hence the awaitHttp afterwards.
        val v = ac.window.decorView
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
        TestServer.awaitHttp()
    }

    /** The live list, laid out, and the row of the session. */
    private fun listRow(sessionId: String): Pair<android.app.Activity, View> {
        val ac = Screens.start(Intent(app(), LiveListAc::class.java))
        TestServer.awaitHttp()
        layout(ac)
        val rv = ac.findViewById<PRecyclerView>(R.id.prv)
        val data = rv.adapterSup.data as List<com.solrera.jklm.bean.live.LiveListBean.DataBean.ListInfoBean>
        val index = data.indexOfFirst { it.id == sessionId }
        // The adapter position is the data index plus the header count: with one header, the data
        // item at index 2 sits at position 3.
        return ac to rv.findViewHolderForAdapterPosition(index + rv.adapterSup.headerLayoutCount)!!.itemView
    }

    /** Enters a running session from its row of the live list. */
    private fun enterFromList(sessionId: String): android.app.Activity {
        val row = listRow(sessionId).second
        // The row's action label is checked before the click, so the click takes the path that
        // enters the room.
        assertEquals("进入直播", row.findViewById<TextView>(R.id.action_ptv).text.toString())
        row.findViewById<View>(R.id.action_ly).performClick()
        // Under Robolectric the click only records the intent; Screens.next starts that activity
        // and returns it.
        val ac = Screens.next()!!
        TestServer.awaitHttp()
        layout(ac)
        return ac
    }

    @Test
    fun booksAComingClassFromTheList() {
        login("1")
        val ac = Screens.start(Intent(app(), LiveListAc::class.java))
        TestServer.awaitHttp()
        layout(ac)
        val rv = ac.findViewById<PRecyclerView>(R.id.prv)
        val data = rv.adapterSup.data as List<com.solrera.jklm.bean.live.LiveListBean.DataBean.ListInfoBean>
        val index = data.indexOfFirst { it.id == "201" }
        val row = rv.findViewHolderForAdapterPosition(index + rv.adapterSup.headerLayoutCount)!!.itemView
        // Before the click the row offers booking. After it, both the server's subscriptions list
        // and the rebound row must show the booking.
        assertEquals("立即预约", row.findViewById<TextView>(R.id.action_ptv).text.toString())
        row.findViewById<View>(R.id.action_ly).performClick()
        TestServer.awaitHttp()
        layout(ac)
        val booked = server.state.getAsJsonObject("lives").getAsJsonArray("subscriptions")
            .any { it.asJsonObject["user_id"].asString == "1" && it.asJsonObject["id"].asString == "201" }
        assertTrue(booked)
        val again = rv.findViewHolderForAdapterPosition(index + rv.adapterSup.headerLayoutCount)!!.itemView
        assertEquals("已预约", again.findViewById<TextView>(R.id.action_ptv).text.toString())
    }

    @Test
    fun boughtClassOpensTheRoomAndAChatMessageComesBack() {
        login("1")
        // User 1 gets a paid order for live course 1 before entering session 102.
        pay("1", "1")
        val ac = enterFromList("102")
        // With the purchase the mask stays gone; in the unbought test below, the same session
        // shows it.
        assertEquals(View.GONE, ac.findViewById<View>(R.id.mask_v).visibility)
        val chat = (ac as LiveIngAc).supportFragmentManager.fragments.filterIsInstance<LiveIMFm>().single()
        chat.requireView().findViewById<PEditText>(R.id.msg_pet).setText("Is the handout online?")
        chat.requireView().findViewById<View>(R.id.send_ptv).performClick()
        // The message goes to the server, and its answer must reach the chat adapter as an
        // ImRMsgBean with the same text.
        TestServer.awaitHttp()
        layout(ac)
        val items = (chat.requireView().findViewById<RecyclerView>(R.id.im_rv).adapter as LiveIMFm.Adapter).data
        assertTrue(items.any { it is ImRMsgBean && it.msg == "Is the handout online?" })
    }

    @Test
    fun unboughtClassShowsTheMaskAndTheBuyPrompt() {
        // No order is added for user 2, so the mask is visible and tapping it opens a popup.
        login("2")
        val ac = enterFromList("102")
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.mask_v).visibility)
        ac.findViewById<View>(R.id.mask_v).performClick()
        val pop = shadowOf(app()).latestPopupWindow
        assertNotNull(pop)
        assertTrue(pop.isShowing)
        assertTrue(texts(pop.contentView).contains("当前讲义需购买才可继续观看"))
    }

    @Test
    fun finishedClassOpensTheReplay() {
        // The live list is opened and its answers loaded first; the row it returns is not used.
        listRow("102")
        // Called directly with 2 as the last argument. The intent it records must be for ReLiveAc
        // and carry the session id 101.
        LiveIngAc.to("101", null, 2)
        val next = shadowOf(app()).nextStartedActivity
        assertEquals("com.solrera.jklm.v.ac.live.ReLiveAc", next.component!!.className)
        assertEquals("101", next.getStringExtra("id"))
    }

    @Test
    fun detailListsTheCourseSessionsAndServiceOpensWeChat() {
        login("1")
        // Tapping the row itself, not its action button, opens the detail screen.
        listRow("102").second.performClick()
        val de = Screens.next()!!
        layout(de)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // LiveDeFm asks 200 ms after start
        TestServer.awaitHttp()
        layout(de)
        val strip = de.findViewById<PRecyclerView>(R.id.all_live_prv)
        assertEquals(listOf("101", "102", "103"), (strip.adapterSup.data as List<LiveDe1Bean.DataBean.LiveListBean>).map { it.id })
        // The strip is laid out on its own, so its rows exist for findText.
        Screens.layout(strip)
        assertNotNull(Login.findText(strip, "Teacher Wang"))

        // customer service: the WeChat id copied, WeChat started from the application as a new task
        de.findViewById<View>(R.id.server_ptv).performClick()
        TestServer.awaitHttp()
        // The popup button is found by its label and clicked. The started intent must carry the
        // weixin scheme and FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
        // started from the application context.
        Shop.clickInPopup("复制打开微信")
        val wechat = shadowOf(app()).nextStartedActivity
        assertEquals(Uri.parse("weixin://"), wechat.data)
        assertTrue(wechat.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun aQuestionFromTheCourseTabMenuReachesTheTeachers() {
        login("1")
        // The guide and the tour are marked as seen, and a profession and direction are stored
        // before launch, so MainAc opens straight to its tabs.
        Screens.pastFirstUse()
        Prefs.put("jdoe_profession", "1"); Prefs.put("jdoe_direction", "11")
        val main = Screens.launch() as MainAc
        main.selectTab(2)
        TestServer.awaitHttp()
        layout(main)
        val nav = main.findViewById<View>(R.id.nav_prv).findViewById<PRecyclerView>(R.id.prv)
        // The list is scrolled to its last item and laid out again, so the rows at the end are
        // bound too.
        nav.scrollToPosition(nav.adapterSup.itemCount - 1)
        layout(main)
        var item = Login.findText(nav, "直播提问")!!
        // Climbs from the matched text view to the direct child of the list, which is the row view
        // that takes the click.
        while (item.parent !== nav) item = item.parent as View
        item.performClick()
        val ask = Screens.next() as LiveAskAc
        TestServer.awaitHttp()
        // Major and subject are each picked by opening their selector and confirming the popup's
        // default choice.
        ask.findViewById<View>(R.id.major_mb).performClick()
        Shop.popup().findViewById<View>(R.id.confirm_ptv).performClick()
        ask.findViewById<View>(R.id.subject_mb).performClick()
        Shop.popup().findViewById<View>(R.id.confirm_ptv).performClick()
        ask.findViewById<PEditText>(R.id.content_pet).setText("When is the next session?")
        ask.findViewById<View>(R.id.send_ly).performClick()
        TestServer.awaitHttp()
        // single() requires exactly one stored question with this text. That question must carry
        // profession id 1, and the screen must be finishing after the send.
        val asked = server.state.getAsJsonObject("lives").getAsJsonArray("asks").map { it.asJsonObject }
            .single { it["details"].asString == "When is the next session?" }
        assertEquals("1", asked["profession_id"].asString)
        assertTrue(ask.isFinishing)
    }

    @Test
    fun allLivesShowEachTeacherWithTheirOwnPicture() {
        val ac = Screens.start(Intent(app(), ReAllLiveAc::class.java))
        TestServer.awaitHttp()
        val course = (ac.findViewById<PRecyclerView>(R.id.prv).adapterSup.data as List<ReAllLiveBean.DataBean>).single { it.live_id == "1" }
        // Only the file name after the last slash is compared, so the host and path of each image
        // URL do not matter.
        assertEquals(listOf("Teacher Wang" to "wang.png", "Teacher Zhao" to "zhao.png"),
            course.list!!.map { it!!.teacher_name to it.image!!.substringAfterLast('/') })
    }

    /**
     * Depth-first collection of every TextView's text under a view; any other leaf view adds
     * nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
