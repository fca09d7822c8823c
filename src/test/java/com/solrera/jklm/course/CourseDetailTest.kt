/*
 * Drives the course detail screen against the test server: it opens a course by id, clicks through
 * the catalog, the collect button and the comment popup, and checks both what the screen shows and
 * what the server's JSON state records. setUp returns orders and courses to their seed and drops
 * collects before every test, then grants the storage permissions the player asks for. open has to
 * wait for the start-up requests, run the main looper past the delayed detail request, and wait
 * again, or the screen is still empty when the checks run. text, popup and parentRow turn missing
 * views into failures and find the clickable row of a text.
 */
package com.solrera.jklm.course

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.cv.RatingBar
import com.solrera.jklm.v.rv.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import win.zwping.code.review.PViewPager
import java.time.Duration

/** Course detail: detail from the stand-in, play and progress, buy prompt, collect, comments. */
@RunWith(RobolectricTestRunner::class)
class CourseDetailTest {
    /**
     * The assertions read the server's state as JSON, so every check on progress, collects or
     * comments goes through this field.
     */
    private val server = TestServer.start()

    @Before
    fun setUp() {
        // Reseeding keeps a purchase or progress report from an earlier test out of this one, and
        // dropping collects makes the counts below start from none.
        Login.reseed("orders"); Login.reseed("courses"); server.state.remove("collects")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Starts the detail of course [id] and returns its activity after the start-up requests are
     * answered, 300 ms of looper time have passed, and the request scheduled in that time has been
     * answered.
     */
    private fun open(id: String): Activity {
        CourseDeAc.to(null, null, id, null, null)
        return Screens.next()!!.also { TestServer.awaitHttp(); shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); TestServer.awaitHttp() } // the detail is asked 200 ms after start
    }

    /**
     * A missing text fails here with the text in the message, not with a null pointer further on.
     */
    private fun text(root: View, text: String): View = Login.findText(root, text) ?: error("no \"$text\" on screen")

    /**
     * Content of the most recently shown popup window; the non-null assertion throws if no popup
     * has been shown yet.
     */
    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView

    @Test
    fun playCollectAndBuyPrompt() {
        Login.asUser("1")
        val ac = open("3")
        val root = ac.window.decorView
        text(root, "Surgical nursing essentials")
        text(root, "259.00")
        // Validity and lesson count come from the course's seed: 365 days and 4 lessons.
        text(root, "有效期：365天 | 共4课时")

        // a free video plays; its progress reaches the server
        text(root, "Surgical nursing essentials 1.1").parentRow().performClick()
        val video = ac.findViewById<VideoView>(R.id.video_view)
        Screens.settleUntil { video.isInPlayingState } // the permission check answers from a background task
        repeat(7) { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); TestServer.awaitHttp() } // the 3 s report timer, twice, each report answered before the next
        // Progress is kept as entries under courses.progress; the entry for user 1 and video 311
        // must exist, and its position must be at least 3 seconds, which is one report period.
        val p = server.state.getAsJsonObject("courses").getAsJsonArray("progress")
            .map { it.asJsonObject }.firstOrNull { it["user_id"].asString == "1" && it["video_id"].asString == "311" }
        assertNotNull(p); assertTrue(p!!["position"].asLong >= 3)

        // a non-free video of an unbought course asks to buy
        text(root, "Surgical nursing essentials 1.2").parentRow().performClick()
        // The buy prompt is a popup, so 100 ms of settling lets it be shown before its text is
        // looked up.
        Screens.settle(100)
        text(popup(), "当前视频需购买课程才可继续观看")

        // collect, then un-collect
        val collect = ac.findViewById<TextView>(R.id.collection_ptv)
        // Each click waits for the server's answer; the first one turns the text to 取消 and adds
        // one collect, and the second one turns it back and leaves none.
        collect.performClick(); TestServer.awaitHttp()
        assertEquals("取消", collect.text.toString())
        assertEquals(1, server.state.getAsJsonArray("collects").size())
        collect.performClick(); TestServer.awaitHttp()
        assertEquals("收藏", collect.text.toString())
        assertEquals(0, server.state.getAsJsonArray("collects").size())
    }

    @Test
    fun buyerComments() {
        val token = Login.asUser("1")
        // Course 3 is bought for user 1 before it is opened, so the detail opens in its bought
        // state.
        Orders.buy(token, "3")
        val ac = open("3")
        // Page 2 of the pager holds the comments, and switching to it sends its request.
        ac.findViewById<PViewPager>(R.id.pvp).currentItem = 2
        TestServer.awaitHttp()
        ac.findViewById<View>(R.id.send_comment_ly).performClick()
        Screens.settle(100)
        val pop = popup()
        // an empty comment is refused
        pop.findViewById<View>(R.id.submit_ly).performClick()
        assertEquals("请尽可能详细描述你的学习过程", ShadowToast.getTextOfLatestToast())
        // a rated comment appears in the list
        val stars = pop.findViewById<RatingBar>(R.id.rating_bar)
        // Adapter position 3 is the fourth star, which is why the saved mark is checked to be 4.
        stars.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        pop.findViewById<EditText>(R.id.content_pet).setText("Clear and useful")
        pop.findViewById<View>(R.id.submit_ly).performClick()
        // The post is answered, the looper runs for 300 ms, and a second wait catches any request
        // sent in that time, so the list shows the new comment.
        TestServer.awaitHttp(); Screens.settle(300); TestServer.awaitHttp()
        text(ac.window.decorView, "Clear and useful")
        // The comment is read from the third entry of the server's course list, the entry this
        // test takes as course 3, and the newest comment comes first.
        val m = server.state.getAsJsonObject("courses").getAsJsonArray("list")[2].asJsonObject.getAsJsonArray("comments")[0].asJsonObject
        assertEquals("4", m["mark"].asString)
    }

    /**
     * Climbs from a view to the direct child of the nearest RecyclerView, so the whole row is
     * clicked rather than the text inside it; without a RecyclerView above, the cast fails once
     * the climb reaches a parent that is not a View.
     */
    private fun View.parentRow(): View {
        var v: View = this
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }
}
