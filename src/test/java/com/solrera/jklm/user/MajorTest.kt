/*
 * Checks how a new user picks a region, profession and direction, and what the course tab shows
 * afterwards. It drives MainAc, SelectMajorAc and SelectRegionAc through taps and touches against
 * the stub server. The choice is checked in the stored prefs, in OkGo's common params, and in the
 * course tab once MainAc resumes. Two smaller tests cover saving a signed-in user's direction to
 * the server and AppHelper.getDirectionList, which is fed a hand-written AllMajorBean through
 * Prefs.
 */
package com.solrera.jklm.user

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.AppHelper
import app.data.course.CourseListLoader
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.bean.service.AllMajorBean
import com.solrera.jklm.v.ac.login.SelectRegionAc
import com.solrera.jklm.v.ac.login.SelectSubjectAc
import com.solrera.jklm.v.ac.main.MainAc
import com.solrera.jklm.v.ac.main.SelectMajorAc
import com.solrera.jklm.v.fm.main.CourseFm
import com.solrera.jklm.bean.course.CourseListBean
import com.solrera.jklm.bean.service.CommTypeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solrera.jklm.Login
import win.zwping.code.review.PEditText
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PTextView
import org.robolectric.Robolectric
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** A new user picks a region and a direction from the course tab, which then follows it (the region screen on the default screen); AppHelper.getDirectionList's rules. */
@RunWith(RobolectricTestRunner::class)
class MajorTest {
    /**
     * Holds the started stub so tests can read its stored users.
     */
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication() as Application

    @Before
    fun setUp() {
        server = TestServer.start()
    }

    /**
     * Measures the list and lays it out in a 1080x4000 box first, since view holders exist only
     * for laid-out rows. It then clicks the row and waits for the request the click makes.
     */
    private fun clickRow(list: RecyclerView, position: Int) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        TestServer.awaitHttp()
    }

    @Test
    fun pickRegionThenDirection() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // a new user on MainAc's course tab taps the major bar
        Screens.pastFirstUse()
        val main = Robolectric.buildActivity(MainAc::class.java).setup()
        main.get().selectTab(2)
        TestServer.awaitHttp()
        val course = main.get().supportFragmentManager.fragments.filterIsInstance<CourseFm>().single().requireView()
        // A lambda, so each call reads the adapter's current data after later reloads.
        val courses = { (course.findViewById<PRecyclerView>(R.id.all_course_prv).adapter as BaseQuickAdapter<*, *>).data.map { it as CourseListBean.DataBean.ListInfoBean } }
        // With no profession stored, the course list is empty.
        assertEquals(0, courses().size) // no profession yet
        course.findViewById<android.view.View>(R.id.major_ptv_ly).performClick()
        // MainAc is paused while the major screen covers it; the resume further down stands for
        // coming back to it.
        main.pause()
        val major = Screens.next() as androidx.fragment.app.FragmentActivity
        assertEquals(SelectMajorAc::class.java, major.javaClass)
        TestServer.awaitHttp()
        // no region yet: the region screen comes first
        val region = Screens.next()!!
        assertEquals(SelectRegionAc::class.java, region.javaClass)
        TestServer.awaitHttp()
        // on the default screen (320x470) the regions show; the side bar's "Z" scrolls 浙江 into view; search filters
        val regions = region.findViewById<PRecyclerView>(R.id.prv)
        Screens.settle(100)
        // getGlobalVisibleRect tells whether a row's text is on screen: 北京 is, and 浙江 is not until
        // the side bar is used.
        assertTrue(Login.findText(regions, "北京")!!.getGlobalVisibleRect(Rect()))
        assertFalse(Login.findText(regions, "浙江")!!.getGlobalVisibleRect(Rect()))
        val bar = region.findViewById<View>(R.id.side_bar)
        // The touch lands 5 px inside the bar's right edge at height 25.5/27. That is the middle
        // of the 26th of 27 equal slots, where the comment above places Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.width - 5f, bar.height * 25.5f / 27, 0))
        assertTrue(Login.findText(regions, "浙江")!!.getGlobalVisibleRect(Rect()))
        region.findViewById<PEditText>(R.id.search_pet).setText("zhe")
        // Typing zhe narrows the adapter to one area, 浙江. Clearing the box restores the full list
        // before row 0 is clicked.
        assertEquals(listOf("浙江"), (regions.adapter as BaseQuickAdapter<*, *>).data.map { (it as CommTypeBean.DataBean.AreaBean).area_name })
        region.findViewById<PEditText>(R.id.search_pet).setText("")
        clickRow(regions, 0) // 北京, first by its letter
        // Picking a region closes the region screen and returns to the major screen, which then
        // loads that region's page.
        assertTrue(region.isFinishing)
        TestServer.awaitHttp()

        // the region's navigation and professions; the first profession opens with its directions
        val page = major.supportFragmentManager.fragments.first { it.isAdded }
        val prv = page.requireView().findViewById<RecyclerView>(R.id.prv)
        prv.measure(0, 0)
        prv.layout(0, 0, 1080, 4000)
        val dirs = prv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.content_prv)
        dirs.measure(0, 0)
        dirs.layout(0, 0, 1080, 2000)
        dirs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.dir_ptv).performClick()
        TestServer.awaitHttp()

        // Region, profession and direction are stored as string ids; region and profession also
        // become common request params.
        assertEquals("1", Prefs.getString("jdoe_region"))
        assertEquals("1", Prefs.getString("jdoe_profession"))
        assertEquals("11", Prefs.getString("jdoe_direction"))
        val common = OkGo.getInstance().commonParams.urlParamsMap
        assertEquals("1", common["region"]!![0])
        assertEquals("1", common["profession"]!![0])
        assertTrue(major.isFinishing)

        // back on the course tab: the chosen direction's name, its packages, the profession's courses
        main.resume()
        TestServer.awaitHttp()
        // The major bar joins the profession and direction names with a middle dot.
        assertEquals("Nursing·Nurse", course.findViewById<PTextView>(R.id.major_ptv).text.toString())
        assertNotNull(Login.findText(course, "Nurse exam full package"))
        // Only the chosen direction's packages show, so the other Nursing package is absent.
        assertNull(Login.findText(course, "Senior nurse package"))
        // The list holds 10 rows, all of profession 1, while the loader reports 12 in total, so
        // that total counts courses beyond the rows shown.
        assertEquals(10, courses().size)
        assertTrue(courses().all { it.profession_id == "1" })
        assertEquals(12, CourseListLoader.instance.getValue()!!.data!!.total) // all of Nursing's, none of Pharmacy's
    }

    @Test
    fun aSignedInUsersSubjectIsSavedOnTheServer() {
        // Signed in as user 1, so the chosen direction is checked in that user's server record.
        Login.asUser("1")
        val subject = Screens.start(Intent(app, SelectSubjectAc::class.java).putExtra("major", "1"))
        TestServer.awaitHttp()
        // Row 1 is major 1's second direction, which is 12 in the seed.
        clickRow(subject.findViewById(R.id.prv), 1) // Nursing's second direction
        assertTrue(subject.isFinishing)
        assertEquals("12", StubServer.find(server.state.getAsJsonArray("users"), "id", "1").get("direction_id").asString)
        // Puts the users back to the seed after the direction change.
        Login.reseed("users")
    }

    @Test
    fun directionListIsTheMatchPlusTheMajorsCommonOnes() {
        // Major 1 has directions 11 and 12 of type 0 and 13 of type 1, and major 2 has only 21.
        val all = Gson().fromJson("""{"code":0,"data":[
            {"id":"1","type":"1","direction":[{"id":"11","type":"0"},{"id":"12","type":"0"},{"id":"13","type":"1"}]},
            {"id":"2","type":"2","direction":[{"id":"21","type":"0"}]}]}""", AllMajorBean::class.java)
        // getDirectionList reads this stored bean, so the test needs no server.
        Prefs.put("app_all_major", all)
        // Asked for 11, it returns 11 followed by 13, the type 1 direction of the same major. 12,
        // another type 0 direction, is left out.
        assertEquals(listOf("11", "13"), AppHelper.getDirectionList("11")!!.map { it.id })
        assertEquals(listOf("21"), AppHelper.getDirectionList("21")!!.map { it.id })
        // An id that no major holds gives null, not an empty list.
        assertNull(AppHelper.getDirectionList("99"))
        Prefs.put("jdoe_direction", "12")
        // With null, it falls back to the stored direction, 12, giving 12 and 13.
        assertEquals(listOf("12", "13"), AppHelper.getDirectionList(null)!!.map { it.id })
    }
}
