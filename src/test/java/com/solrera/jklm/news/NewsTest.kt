/*
 * Walks news screens against the stub server. One test launches the app with the first-use guide
 * marked seen and a region stored. It opens a profession's directions and then a news item from
 * the home lists, checks like, comment, collect and font size both on screen and in the server's
 * state, then reopens the item to see the comment and the font choice persist. The other opens a
 * category screen and checks that only its own items are listed.
 */
package com.solrera.jklm.news

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.v.ac.main.SelectMajorAc
import com.solrera.jklm.v.ac.news.ChildTypeNewsAc
import com.solrera.jklm.v.ac.news.NewsCommentListAc
import com.solrera.jklm.v.ac.news.NewsDeAc
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import win.zwping.code.review.PEditText
import android.widget.ImageView
import android.widget.TextView

/** A news item opened from the news tab: like, comment, collect, font size; a category's list. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    /** Clicks the list row (or clickable parent) showing [text]. */
    private fun clickText(root: View, text: String) {
        // Climbs until the view sits directly in a RecyclerView or has its own click listener, so
        // list rows and plain clickable entries both work. Reaching the window root without a
        // match fails with a cast error.
        var v: View = Login.findText(root, text) ?: error("no \"$text\" on screen")
        while (!(v.parent is RecyclerView || v.hasOnClickListeners())) v = v.parent as View
        v.performClick()
    }

    /**
     * Looks news item 4 up again from the server's state on each call, so counts read after each
     * action are current.
     */
    private fun news4() = TestServer.start().state.getAsJsonObject("news").getAsJsonArray("list")
        .map { it.asJsonObject }.first { it.get("id").asString == "4" }

    @Test
    fun readLikeCommentCollectAndFontSize() {
        val server = TestServer.start()
        Login.reseed("news")
        Login.asUser("1")
        // Marks the first-use guide as seen, the same preference Screens.pastFirstUse sets.
        Prefs.put("demo_first_use_app", "1")
        Prefs.put("jdoe_region", "1")
        Prefs.put("jdoe_region_name", "北京")
        val main = Screens.launch()
        TestServer.awaitHttp()
        Screens.settle(300)
        // The picture sits beside the entry's text, under the same parent.
        val menuIcon = (Login.findText(main.window.decorView, "Nursing")!!.parent as View).findViewById<ImageView>(R.id.piv)
        assertTrue(Screens.settleUntil(2_000) { menuIcon.drawable != null }) // the menu entry's picture, from the stand-in
        // the menu entry opens its profession's directions
        clickText(main.window.decorView, "Nursing")
        val major = (Screens.next() as SelectMajorAc).window.decorView
        // Lays out again on each round, since the list creates its rows only during layout, and
        // stops once the direction's text appears.
        assertTrue(Screens.settleUntil { Screens.layout(major); Login.findText(major, "Senior nurse") != null })
        // The main screen is still alive under the started activity, so its list takes the click.
        clickText(main.window.decorView, "Exam registration opens")
        val de = Screens.next() as NewsDeAc
        TestServer.awaitHttp()
        val root = de.window.decorView
        assertEquals("Exam registration opens", de.findViewById<TextView>(R.id.title_ptv).text.toString())
        assertEquals("Register online until 31 January.", de.findViewById<TextView>(R.id.guide_reader_ptv).text.toString())
        val web = root.findViewById<View>(R.id.pwv).let { findWeb(it) }!!
        assertTrue(shadowOf(web).lastLoadedUrl.contains("static/news/4.html"))

        // like: the count rises on the server and on screen
        val like = de.findViewById<TextView>(R.id.give_like_ptv)
        assertEquals("0", like.text.toString())
        like.performClick()
        TestServer.awaitHttp()
        assertEquals("1", like.text.toString())
        // The like is stored on the server as this user's id in the item's admirers.
        assertTrue(news4().getAsJsonArray("admirers").any { it.asString == "1" })

        // an empty comment is refused by the screen itself; a real one is sent ("look more" only once comments exist)
        assertEquals(View.GONE, de.findViewById<View>(R.id.look_more_ev).visibility)
        val box = de.findViewById<PEditText>(R.id.comment_pet)
        box.setText("  ")
        // The search action on the keyboard is what sends a comment.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast())
        TestServer.awaitHttp()
        // The blank text was refused before any request, so the server still holds no comment.
        assertEquals(0, news4().getAsJsonArray("comments").size())
        box.setText("Useful")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestServer.awaitHttp()
        assertEquals(1, news4().getAsJsonArray("comments").size())

        // collect (type 2)
        de.findViewById<View>(R.id.news_like_piv).performClick()
        TestServer.awaitHttp()
        assertTrue(server.state.getAsJsonArray("collects").map { it.asJsonObject }.any {
            it.get("user_id").asString == "1" && it.get("type").asString == "2" && it.get("id").asString == "4" })

        // font size: the popup's biggest size is kept for the next opening
        de.findViewById<View>(R.id.transmit_piv).performClick()
        val pop = shadowOf(de.application).latestPopupWindow.contentView
        pop.findViewById<View>(R.id.most_big_ptv).performClick()
        // 150 is the WebView's text zoom in percent for the biggest size.
        assertEquals(150, web.settings.textZoom)
        NewsDeAc.to("4")
        val again = Screens.next() as NewsDeAc
        TestServer.awaitHttp()
        // The look-more entry shows now because the item has a comment.
        again.findViewById<View>(R.id.look_more_ev).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        val comments = Screens.next() as NewsCommentListAc
        TestServer.awaitHttp()
        Screens.settle(200)
        assertNotNull(Login.findText(comments.window.decorView, "Useful"))
        val pop2 = again.findViewById<View>(R.id.transmit_piv).let { it.performClick(); shadowOf(de.application).latestPopupWindow.contentView }
        // The new popup marks the biggest size as chosen, so the choice was kept across screens.
        assertTrue(pop2.findViewById<View>(R.id.most_big_ptv).isSelected)
    }

    @Test
    fun categoryListsItsOwnNews() {
        TestServer.start()
        Login.reseed("news")
        // Category id "1" is passed as the "id" extra; the pharmacist item must not appear.
        val ac = Screens.start(Intent(RuntimeEnvironment.getApplication(), ChildTypeNewsAc::class.java).putExtra("id", "1").putExtra("name", "Nurse"))
        TestServer.awaitHttp(); Screens.settle(100)
        val root = ac.window.decorView
        assertNotNull(Login.findText(root, "Nurse exam dates announced"))
        assertNotNull(Login.findText(root, "Exam registration opens"))
        assertNull(Login.findText(root, "New rules for pharmacists"))
    }

    /**
     * Searches depth first through the view tree and returns the first WebView found, or null if
     * there is none.
     */
    private fun findWeb(v: View): WebView? {
        if (v is WebView) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findWeb(v.getChildAt(i))?.let { return it }
        return null
    }
}
