/*
 * Drives the search screen under Robolectric against the stub test server. Each test builds
 * SearchAc, waits out its delayed tag fill and reads the hot and recent tag texts. It then types a
 * key and fires the keyboard's search action to reach SearchDeAc, whose three result lists it
 * reads. Lifecycle calls on the same controller stand in for coming back to the search screen, and
 * every resume must be followed by `shown` before the tags are read again.
 */
package com.solrera.jklm.search

import android.app.Application
import android.os.Looper
import android.view.inputmethod.EditorInfo
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.bean.search.SearchListBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.server.SearchAc
import com.solrera.jklm.v.ac.server.SearchDeAc
import com.solrera.jklm.v.cv.SwitchPageStateLayout
import com.zhy.view.flowlayout.TagFlowLayout
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import win.zwping.code.review.PEditText
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import java.time.Duration

/** Search: hot searches, recent searches kept per phone, results in three groups, an empty key. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before
    fun freshSearches() {
        TestServer.start()
        Login.reseed("courses")
        // Each test starts with no stored recent searches and a fixed login phone, the key the
        // recent list is kept under, so one test's searches never reach the next.
        Prefs.remove("jdoe_lately_search")
        Prefs.put("jdoe_login_phone", "13800000001")
    }

    /** SearchAc fills its tags 500 ms after it resumes. */
    private fun shown(c: ActivityController<SearchAc>): SearchAc {
        // Idling 600 ms passes the 500 ms delay, so the tag fill has run. The HTTP wait then lets
        // its request answer before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        TestServer.awaitHttp()
        return c.get()
    }

    private fun tags(ac: SearchAc, id: Int): List<String> {
        val flow = ac.findViewById<TagFlowLayout>(id)
        // Each flow child is a tag view whose title text is read in child order, so an empty flow
        // gives an empty list.
        return (0 until flow.childCount).map { flow.getChildAt(it).findViewById<PTextView>(com.dramevia.wk.R.id.title_ptv).text.toString() }
    }

    private fun search(ac: SearchAc, key: String): SearchDeAc {
        val box = ac.findViewById<PEditText>(R.id.search_pet)
        box.setText(key)
        // The search is fired through the editor action, not a button, and it opens SearchDeAc as
        // the next started screen.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val de = Screens.next() as SearchDeAc
        TestServer.awaitHttp()
        return de
    }

    /**
     * The cast is unchecked: B is whatever bean type the caller names, and a wrong one fails only
     * when an element is used.
     */
    private fun <B> data(de: SearchDeAc, id: Int) = de.findViewById<PRecyclerView>(id).getAdapterSup().data as List<B>

    @Test
    fun searchShowsGroupsOpensCourseAndIsRemembered() {
        val c = Robolectric.buildActivity(SearchAc::class.java).setup()
        var ac = shown(c)
        assertEquals(listOf("Nursing", "Pharmacist", "Sprint"), tags(ac, R.id.hot_flow_ly))
        assertEquals(emptyList<String>(), tags(ac, R.id.lately_flow_ly))

        val de = search(ac, "pharmacist")
        assertEquals(listOf("New rules for pharmacists"), data<SearchListBean.DataBean.NewsBean>(de, R.id.news_prv).map { it.title })
        assertEquals(listOf("Pharmacist sprint class"), data<SearchListBean.DataBean.GoodsBean>(de, R.id.course_prv).map { it.title })
        assertEquals(0, data<SearchListBean.DataBean.TeacherBean>(de, R.id.teacher_prv).size)
        // Settling lets the course list lay out its rows, so getChildAt(0) has a view to click.
        Screens.settle(100)
        de.findViewById<PRecyclerView>(R.id.course_prv).getChildAt(0).performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication() as Application).nextStartedActivity
        assertEquals(CourseDeAc::class.java.name, opened.component!!.className)
        // The first course result's id reaches CourseDeAc as the string extra "14".
        assertEquals("14", opened.getStringExtra("id"))

        // back on the search screen: the word is a recent search, and now the hot one
        c.pause().stop().restart().start().resume()
        ac = shown(c)
        assertEquals(listOf("pharmacist"), tags(ac, R.id.lately_flow_ly))
        assertEquals(listOf("pharmacist"), tags(ac, R.id.hot_flow_ly))

        // another phone has its own recent searches
        Prefs.put("jdoe_login_phone", "13800000002")
        // With the phone changed, a fresh SearchAc finds no recent searches, since they were
        // stored under the first phone.
        assertEquals(emptyList<String>(), tags(shown(Robolectric.buildActivity(SearchAc::class.java).setup()), R.id.lately_flow_ly))
    }

    @Test
    fun emptyKeySearchesNothing() {
        val c = Robolectric.buildActivity(SearchAc::class.java).setup()
        // An empty key still opens SearchDeAc, and its state layout must show EMPTY.
        val de = search(shown(c), "")
        assertEquals(win.zwping.code.cview.SwitchPageStateLayout.EMPTY, de.findViewById<SwitchPageStateLayout>(R.id.switch_ly).state)
        c.pause().stop().restart().start().resume()
        // The empty key is not kept as a recent search, and the hot tags stay the seeded three.
        assertEquals(emptyList<String>(), tags(shown(c), R.id.lately_flow_ly))
        assertEquals(listOf("Nursing", "Pharmacist", "Sprint"), tags(shown(c), R.id.hot_flow_ly))
    }
}
