package com.solrera.jklm.course

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.bean.course.CourseListBean
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.main.MainAc
import com.solrera.jklm.v.cv.CvMainBanner
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import win.zwping.code.review.PRecyclerView

/** The course tab: the direction's courses from the stand-in, a sort, page 2 on scrolling, a banner. */
@RunWith(RobolectricTestRunner::class)
class CourseTest {
    @Before
    fun chosenDirection() {
        TestServer.start()
        Prefs.put("demo_first_use_app", "1")
        Prefs.put("jdoe_profession", "1")
        Prefs.put("jdoe_direction", "11")
        OkGo.getInstance().addCommonParams(HttpParams().apply { put("profession", "1") })
    }

    private fun courseTab(): View {
        val main = Screens.launch() as MainAc
        main.selectTab(2)
        TestServer.awaitHttp()
        return main.supportFragmentManager.findFragmentByTag("com.solrera.jklm.v.fm.main.CourseFm")!!.requireView()
    }

    private fun titles(prv: PRecyclerView) =
        (prv.getAdapterSup().data as List<CourseListBean.DataBean.ListInfoBean>).map { it.title }

    @Test
    fun listsSortsAndPages() {
        val prv = courseTab().findViewById<PRecyclerView>(R.id.all_course_prv)
        val first = titles(prv)
        assertEquals(10, first.size)
        assertEquals("Basic nursing intensive", first[0])

        // scrolling to the end loads page 2: the profession's 12 courses
        prv.scrollBy(0, 100_000)
        TestServer.awaitHttp()
        assertEquals(12, titles(prv).size)
        assertEquals(listOf("Community nursing", "Mental health nursing"), titles(prv).drop(10))
    }

    @Test
    fun bannerOpensPageRoutersScreen() {
        val banner = courseTab().findViewById<CvMainBanner>(R.id.banner)
        val pager = (0 until banner.childCount).map { banner.getChildAt(it) }.first { it is ViewPager } as ViewPager
        assertEquals(2, pager.adapter!!.count)
        pager.setCurrentItem(1, false)
        Screens.settle(100)
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
        page.performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication() as Application).nextStartedActivity
        assertEquals(CourseDeAc::class.java.name, opened.component!!.className)
        assertEquals("1", opened.getStringExtra("id"))
    }
}
