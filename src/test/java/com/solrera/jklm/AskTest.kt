/*
 * Robolectric tests that drive the ask screens against a local test server, whose JSON state they
 * seed and read directly. setUp starts the server and issues a token for user 1. It puts the token
 * in Prefs and in OkGo's common parameters, so every request carries it. Each test works through
 * real views and clicks, waits on the Screens and TestServer helpers for background and HTTP work,
 * then checks the server state and the screens.
 */
package com.solrera.jklm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.net.InetAddresses
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.lzy.okgo.OkGo
import com.solrera.jklm.bean.ask.AskHotListBean
import com.solrera.jklm.v.ac.course.AskAc
import com.solrera.jklm.v.ac.me.MyAskAc
import com.solrera.jklm.v.fm.me.MyAskFm
import com.solrera.jklm.v.rv.NineImg
import core.lib.app.Prefs
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import win.zwping.code.review.PEditText
import win.zwping.code.review.PRecyclerView
import java.io.File
import java.net.URL

/** Asking the teachers through the screens: a question with an image picked through the strip's "+" (uploaded to
 *  the object store stand-in), listed under mine and liked; the answering teacher followed; an empty title refused. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AskTest.NumericAddresses::class])
class AskTest {
    /** Android's own answer for "is this an address" (the OSS SDK picks its URL style by it); the host
     *  environment's stand-in resolves names, which would take "localhost" for an address. */
    @Implements(InetAddresses::class)
    class NumericAddresses {
        companion object {
            @JvmStatic
            @Implementation
            fun isNumericAddress(address: String): Boolean = address.matches(Regex("[0-9.]+|[0-9a-fA-F:]*:[0-9a-fA-F:.]*"))
        }
    }

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestServer.start()
        val token = server.issueToken("1")
        Prefs.put("app_token", token)
        OkGo.getInstance().commonParams.put("token", token)
        // the test's own call to the server: a paid order of course "1" for user 1
        server.state.getAsJsonObject("orders").getAsJsonArray("list").add(JsonObject().apply {
            addProperty("order_num", "T1-c1"); addProperty("uid", "1"); addProperty("goods_id", "1")
            addProperty("goods_name", "Basic nursing intensive"); addProperty("order_type", "1"); addProperty("order_status", "1")
        })
    }

    /**
     * Starts AskAc for course "1", the course of the order that setUp seeds.
     */
    private fun askAc(): AskAc = Screens.start(Intent(RuntimeEnvironment.getApplication(), AskAc::class.java).putExtra("id", "1")) as AskAc

    /**
     * Read from server.state on every call, so it reflects the latest submissions of user 1.
     */
    private fun mine(): List<JsonObject> = server.state.getAsJsonObject("asks").getAsJsonArray("questions")
        .map { it.asJsonObject }.filter { it["uid"].asString == "1" }

    @Test
    fun aQuestionWithAnImageIsUploadedListedAndLiked() {
        val app = RuntimeEnvironment.getApplication()
        val image = File(app.cacheDir, "ask.png")
        // An 8 x 8 PNG in the cache directory gives the picker's result a real file to compress
        // and upload.
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Granted up front, so the permission check lets the picker open without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val ac = askAc()
        ac.findViewById<PEditText>(R.id.title_pet).setText("Which dose?")
        ac.findViewById<PEditText>(R.id.content_pet).setText("Chapter 4, the second table")
        // the strip's "+" cell opens the picker; the picked image goes before the "+"
        val strip = ac.findViewById<NineImg>(R.id.nine_img)
        Screens.layout(strip)
        // With no image yet, position 0 is the "+" cell.
        strip.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Screens.settleUntil { shadowOf(ac).peekNextStartedActivityForResult() != null } // the permission check runs in the background
        val pick = shadowOf(ac).nextStartedActivityForResult
        shadowOf(ac).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // One picked image plus the "+" cell, which stays last.
        assertEquals(2, strip.data.size)
        assertEquals("+", strip.data.last())
        ac.findViewById<View>(R.id.send_ly).performClick()
        // compression, the STS token, the upload (OSS's own client) and the submit run one after another
        Screens.settleUntil(20_000) { mine().any { it["title"].asString == "Which dose?" } }
        // single() also fails if the title was submitted twice.
        val question = mine().single { it["title"].asString == "Which dose?" }
        val key = question["imgs"].asString
        // The stored key is the image's object path: it sits under ask/1/ and ends in .png.
        assertTrue(key.startsWith("ask/1/") && key.endsWith(".png"))
        // the stored object serves the uploaded bytes back
        val served = URL(server.baseUrl() + key).openStream().use { it.readBytes() }
        assertTrue(served.isNotEmpty())

        val my = Screens.start(Intent(RuntimeEnvironment.getApplication(), MyAskAc::class.java)) as MyAskAc
        TestServer.awaitHttp()
        // Of the MyAskFm pages, the one with type 1 is where this question appears.
        val fm = my.supportFragmentManager.fragments.filterIsInstance<MyAskFm>().single { it.type == 1 }
        val prv = fm.requireView().findViewById<PRecyclerView>(R.id.prv)
        val items = prv.getAdapterSup(AskHotListBean.DataBean.ListInfoBean()).data
        // The first item carries the key that was just uploaded.
        assertEquals(key, items.first().imgs)
        Screens.layout(prv)
        // Data rows start after the adapter's headers, hence the headerLayoutCount offset.
        val row = prv.findViewHolderForAdapterPosition(prv.adapterSup.headerLayoutCount)!!.itemView
        row.findViewById<View>(R.id.thumb_ly).performClick()
        TestServer.awaitHttp()
        // question was taken from server.state without a copy, so it shows the admirers that the
        // like added.
        assertEquals(1, question.getAsJsonArray("admirers").size())
        // The row's like count now reads 1.
        assertEquals("1", prv.findViewHolderForAdapterPosition(prv.adapterSup.headerLayoutCount)!!.itemView
            .findViewById<TextView>(R.id.thumb_ptv).text.toString())
    }

    @Test
    fun followingTheAnsweringTeacherListsHimUnderMine() {
        // Starts from reseeded asks and courses and logs in as user 2, not the user 1 of setUp.
        Login.reseed("asks"); Login.reseed("courses")
        Login.asUser("2")
        Screens.pastFirstUse()
        val me = Screens.meTab().requireView()
        // Opens the user's questions from the me tab; Screens.next returns the screen that the
        // click started.
        me.findViewById<View>(R.id.my_ask_ptv).performClick()
        val my = Screens.next() as MyAskAc
        TestServer.awaitHttp()
        val prv = my.supportFragmentManager.fragments.filterIsInstance<MyAskFm>().single { it.type == 1 }.requireView().findViewById<PRecyclerView>(R.id.prv)
        Screens.layout(prv)
        val row = prv.findViewHolderForAdapterPosition(prv.adapterSup.headerLayoutCount)!!.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.re_content_ptv).visibility) // the answer shows
        row.findViewById<View>(R.id.de_ptv).performClick()
        val de = Screens.next()!!
        TestServer.awaitHttp()
        val label = de.findViewById<TextView>(R.id.watch_ptv)
        // The button reads "关注" (follow) before the tap and "已关注" (followed) after it.
        assertEquals("关注", label.text.toString())
        de.findViewById<View>(R.id.watch_ly).performClick()
        TestServer.awaitHttp()
        assertEquals("已关注", label.text.toString())

        // The me tab's view from earlier still takes this click.
        me.findViewById<View>(R.id.my_watch_ptv).performClick()
        val watch = Screens.next()!!
        TestServer.awaitHttp()
        assertNotNull(Login.findText(watch.window.decorView, "Teacher Wang"))
        // opened again, the answer says the teacher is followed
        prv.findViewHolderForAdapterPosition(prv.adapterSup.headerLayoutCount)!!.itemView.findViewById<View>(R.id.de_ptv).performClick()
        val again = Screens.next()!!
        TestServer.awaitHttp()
        // A fresh detail screen reads the followed state back from the server.
        assertEquals("已关注", again.findViewById<TextView>(R.id.watch_ptv).text.toString())
    }

    @Test
    fun anEmptyTitleIsRefused() {
        // Counted before the screen opens, so the test can show that the refused send adds
        // nothing.
        val before = mine().size
        val ac = askAc()
        ac.findViewById<PEditText>(R.id.content_pet).setText("No title here")
        ac.findViewById<View>(R.id.send_ly).performClick()
        TestServer.awaitHttp()
        // The refusal toast repeats the title field's hint, so the test reads the expected text
        // from the view.
        assertEquals(ac.findViewById<PEditText>(R.id.title_pet).hint.toString(), ShadowToast.getTextOfLatestToast())
        assertEquals(before, mine().size)
    }
}
