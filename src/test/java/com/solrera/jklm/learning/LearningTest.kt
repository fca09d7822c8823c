/*
 * Tests the course, study-history, collection and followed-teacher screens reached from the Me
 * area against the stub server. Each test starts the server, reseeds what it needs and logs in for
 * a token. The call helper then posts form requests with that token to the server, both to set up
 * state as the app would (orders, progress, collects) and to read the server's view back after
 * screen actions. Other state is edited directly in the server's JSON under its monitor. Screens
 * open through open or fromMe, rows are found by their text, and assertions compare shown text
 * with numbers derived from the set-up times.
 */
package com.solrera.jklm.learning

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.v.ac.me.MyCollectAc
import com.solrera.jklm.v.ac.me.MyCourseAc
import com.solrera.jklm.v.ac.me.StudyListAc
import com.solrera.jklm.v.ac.news.NewsDeAc
import com.solrera.jklm.v.cv.Bar
import com.solrera.jklm.v.fm.me.MyCollectCourseFm
import com.solrera.jklm.v.fm.me.MyCourseBigFm
import com.solrera.jklm.v.fm.me.MyCollectNewsFm
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.OrderEndpoints

/** A bought and watched course under my courses and the study history, validity left since bought; collections and their delete. */
@RunWith(RobolectricTestRunner::class)
class LearningTest {
    /**
     * lateinit, so any call made before a test assigns it from Login.asUser throws.
     */
    private lateinit var token: String

    /**
     * Builds the URL from the api_base_url string resource plus path. It posts a form with the
     * token first and then params, waits for the answer on the test thread, and parses the body as
     * a JSON object; a body that is not a JSON object throws.
     */
    private fun call(path: String, vararg params: Pair<String, String>): JsonObject {
        val base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url)
        val body = FormBody.Builder().apply { add("token", token); params.forEach { add(it.first, it.second) } }.build()
        val answer = OkHttpClient().newCall(Request.Builder().url(base + path).post(body).build()).execute()
        return JsonParser.parseString(answer.body()!!.string()).asJsonObject
    }

    /**
     * Waits for the screen's requests and settles 200 ms so its lists are filled before rows are
     * looked up.
     */
    private fun open(cls: Class<*>) = Screens.start(Intent(RuntimeEnvironment.getApplication(), cls)).also {
        TestServer.awaitHttp(); Screens.settle(200)
    }

    /** Opens a screen from its entry on the Me tab. */
    private fun fromMe(entry: Int): Activity {
        Screens.pastFirstUse()
        Screens.meTab().requireView().findViewById<View>(entry).performClick()
        return Screens.next()!!.also { TestServer.awaitHttp(); Screens.settle(200) }
    }

    /**
     * Climbs from the text to the direct child of a RecyclerView, the row that holds the row-level
     * views and click.
     */
    private fun row(root: View, text: String): View {
        var v: View = Login.findText(root, text) ?: error("no \"$text\" on screen")
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    @Test
    fun boughtWatchedAndCollected() {
        val server = TestServer.start()
        Login.reseed("orders"); Login.reseed("courses"); Login.reseed("news")
        // Drops the collects key so only this test's two collects are listed.
        server.state.remove("collects")
        token = Login.asUser("2")
        // buy course 1 (this test marks the order paid), report 390 s watched of its first video as the player does,
        // collect it and news 2
        val order = call("api/order/create", "id" to "1", "order_type" to "1").getAsJsonObject("data")
        OrderEndpoints.markPaid(server, order.get("order_num").asString)
        // course 1 paid 100 days ago and live course 1 (a year valid) 30 days ago, each some half a day later (the test's own orders' times)
        val now = System.currentTimeMillis() / 1000
        synchronized(server) {
            val orders = server.state.getAsJsonObject("orders").getAsJsonArray("list")
            orders.map { it.asJsonObject }.single { it["order_num"].asString == order.get("order_num").asString }
                .addProperty("pay_time", (now - 100 * 86400 + 43200).toString())
            orders.add(JsonObject().apply {
                addProperty("order_num", "T2-live1"); addProperty("uid", "2"); addProperty("goods_id", "1")
                addProperty("order_type", "2"); addProperty("order_status", "1"); addProperty("pay_time", (now - 30 * 86400 + 45000).toString())
            })
        }
        // 390 s is what the study list later shows as 6 minutes 30 seconds, and as 6 for today's
        // study time.
        assertEquals(0, call("api/course/progress", "resource_id" to "111", "gid" to "1", "progress" to "390").get("code").asInt)
        call("api/collect/add", "type" to "1", "id" to "1")
        call("api/collect/add", "type" to "2", "id" to "2")

        val my = open(MyCourseAc::class.java) as MyCourseAc
        val courses = my.window.decorView
        val course = row(courses, "Basic nursing intensive")
        // The expected percentage is taken from the server's first course, so the screen is
        // checked against whatever progress the server derives from the 390 s.
        val percent = call("api/user/courses").getAsJsonArray("data")[0].asJsonObject.get("progress").asInt
        assertTrue(percent > 0)
        assertEquals("已学$percent%", course.findViewById<TextView>(R.id.progress_ptv).text.toString())
        assertEquals("课程有效期还剩：265天", course.findViewById<TextView>(R.id.validity_ptv).text.toString()) // its 365 days less 99.5
        // the live page of my courses
        val big = my.supportFragmentManager.fragments.first { it is MyCourseBigFm }.requireView()
        // Page 1 of the inner pager is the live-course list.
        big.findViewById<ViewPager>(R.id.pvp).currentItem = 1
        TestServer.awaitHttp(); Screens.settle(200)
        assertEquals("有效期还剩：335天12小时", row(big, "Nursing exam live course").findViewById<TextView>(R.id.validity_ptv).text.toString())

        val study = open(StudyListAc::class.java)
        assertEquals("已学习6分钟30秒", row(study.window.decorView, "Basic nursing intensive").findViewById<TextView>(R.id.validity_ptv).text.toString())
        assertEquals("6", study.findViewById<TextView>(R.id.today_study_time_ptv).text.toString())

        // collections: each page in delete mode (the bar's menu), pick the row, delete: gone on the server
        val collect = open(MyCollectAc::class.java) as MyCollectAc
        // The collected course shows the same 265 days left as under my courses.
        assertEquals("有效期：265天", row(collect.window.decorView, "Basic nursing intensive").findViewById<TextView>(R.id.validity_ptv).text.toString())
        // The bar's menu text switches delete mode on and off; its label tells which mode is
        // active.
        val bar = collect.findViewById<Bar>(R.id.bar)
        val pages = listOf(MyCollectCourseFm::class.java, MyCollectNewsFm::class.java)
        // Page index, collect type for the server query, and the row title to delete.
        for ((i, type, title) in listOf(Triple(0, "1", "Basic nursing intensive"), Triple(1, "2", "New rules for pharmacists"))) {
            collect.findViewById<ViewPager>(R.id.pvp).currentItem = i
            TestServer.awaitHttp(); Screens.settle(100)
            // Matches the exact fragment class for page i, so the view searched is that page's
            // own.
            val page = collect.supportFragmentManager.fragments.first { it.javaClass == pages[i] }.requireView()
            bar.menuPtv.performClick()
            assertEquals("取消编辑", bar.menuPtv.text.toString())
            row(page, title).performClick()
            page.findViewById<View>(R.id.del_ly).performClick()
            TestServer.awaitHttp(); Screens.settle(100)
            // The server's list for this type is empty, so the delete went out as a request and
            // not only from the screen.
            assertEquals(0, call("api/collect/list", "type" to type).getAsJsonObject("data").getAsJsonArray("list_info").size())
            assertEquals(null, Login.findText(page, title))
            assertEquals("编辑", bar.menuPtv.text.toString())
        }
    }

    @Test
    fun newsTapOpensOutsideDeleteModeAndAnEmptyPickDeletesNothing() {
        val server = TestServer.start()
        Login.reseed("news")
        server.state.remove("collects")
        token = Login.asUser("2")
        call("api/collect/add", "type" to "2", "id" to "2")
        val collect = open(MyCollectAc::class.java)
        val bar = collect.findViewById<Bar>(R.id.bar)
        collect.findViewById<ViewPager>(R.id.pvp).currentItem = 1
        TestServer.awaitHttp(); Screens.settle(100)
        val page = (collect as MyCollectAc).supportFragmentManager.fragments.first { it is MyCollectNewsFm }.requireView()
        row(page, "New rules for pharmacists").performClick()
        // Outside delete mode the row tap records a NewsDeAc start; it is read, not started.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewsDeAc::class.java.name, opened.component!!.className)

        // picked and unpicked again: the delete sends nothing and leaves delete mode
        bar.menuPtv.performClick()
        // The second click unpicks the row, leaving nothing picked when delete is pressed.
        row(page, "New rules for pharmacists").apply { performClick(); performClick() }
        page.findViewById<View>(R.id.del_ly).performClick()
        TestServer.awaitHttp()
        assertEquals(1, call("api/collect/list", "type" to "2").getAsJsonObject("data").getAsJsonArray("list_info").size())
        assertEquals("编辑", bar.menuPtv.text.toString())
        // The delete bar hides again and the next row tap opens the item once more, showing that
        // delete mode really ended.
        assertEquals(View.GONE, page.findViewById<View>(R.id.del_ly).visibility)
        row(page, "New rules for pharmacists").performClick()
        assertEquals(NewsDeAc::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)

        // eleven collected: the list's end brings page 2, the eleventh, and not page 1 again
        val collects = server.state.getAsJsonArray("collects")
        // Ten copies of the first collect make eleven entries: a first page of ten and a second
        // page of one.
        synchronized(server) { repeat(10) { collects.add(collects[0]) } }
        // Reloads page 1 so the list holds the first ten before it is scrolled.
        page.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        TestServer.awaitHttp(); Screens.settle(100)
        val list = page.findViewById<RecyclerView>(R.id.prv)
        // a screen shorter than ten rows, scrolled to its end
        Screens.layout(collect.window.decorView, 800)
        // The large scroll is cut off at the list's end, which asks for the next page.
        list.scrollBy(0, 100_000)
        TestServer.awaitHttp(); Screens.settle(100)
        // 10 + 1 = 11; fetching page 1 again would have given 20.
        assertEquals(11, (list.adapter as BaseQuickAdapter<*, *>).data.size)
    }

    @Test
    fun studyEntryDeletedOnTheServer() {
        TestServer.start()
        Login.reseed("courses")
        token = Login.asUser("1")
        // Entered from the Me tab's study-list entry, the same way a user gets there.
        val study = fromMe(R.id.study_list_ptv)
        val bar = study.findViewById<Bar>(R.id.bar)
        bar.menuPtv.performClick()
        assertEquals("取消编辑", bar.menuPtv.text.toString())
        row(study.window.decorView, "Internal medicine nursing").performClick()
        study.findViewById<View>(R.id.del_ly).performClick()
        TestServer.awaitHttp(); Screens.settle(100)
        // An empty server list means the reseeded history held only this entry for user "1" and
        // the delete reached the server.
        assertEquals(0, call("api/study/list").getAsJsonObject("data").getAsJsonArray("list_info").size())
        assertEquals(null, Login.findText(study.window.decorView, "Internal medicine nursing"))
        assertEquals("编辑", bar.menuPtv.text.toString())
    }

    @Test
    fun followedTeachersListed() {
        val server = TestServer.start()
        Login.reseed("asks"); Login.reseed("courses")
        token = Login.asUser("2")
        // Follows teacher "t3" through the API, the way the app does.
        call("api/ask/watch", "id" to "t3")
        // ten more follows make two pages
        val follows = server.state.getAsJsonObject("asks").getAsJsonArray("follows")
        synchronized(server) { repeat(10) { follows.add(follows[0]) } }
        val watch = fromMe(R.id.my_watch_ptv).window.decorView
        // A teacher with no intro shows the placeholder text in intro_ptv.
        assertEquals("他还未有简介", row(watch, "Teacher Zhao").findViewById<TextView>(R.id.intro_ptv).text.toString())
        assertEquals(null, Login.findText(watch, "Teacher Wang"))
        // the list's end brings page 2, the eleventh, and not page 1 again
        val list = watch.findViewById<RecyclerView>(R.id.prv)
        // Binds the load-more row directly instead of scrolling, which starts the next page's
        // fetch.
        Screens.bindLastRow(list)
        TestServer.awaitHttp(); Screens.settle(100)
        // Eleven follows, ten on page 1 and one on page 2; a repeated page 1 would give 20.
        assertEquals(11, (list.adapter as BaseQuickAdapter<*, *>).data.size)
    }
}
