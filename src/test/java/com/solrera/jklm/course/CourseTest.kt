/*
 * Exercises the course tab and the find tab of the main screen against the test server: a
 * direction's course list and its paging, sorting, price filtering, the banner, the question bank
 * card with its confirm and pay steps, search, and course packages. chosenDirection stores a
 * profession and a direction in Prefs and adds profession=1 to OkGo's common params before any
 * screen starts, so every request the app sends from then on carries it. tab launches MainAc,
 * switches tabs, waits for the tab's requests and finds the fragment by its class-name tag, and
 * courseTab is tab 2. titles reads the course titles from the adapter's data, and row and popup
 * find the views to click.
 */
package com.solrera.jklm.course

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.bean.course.AllComposeCourseBean
import com.solrera.jklm.bean.course.CourseListBean
import com.solrera.jklm.v.ac.course.AllCourseAc
import com.solrera.jklm.v.ac.course.GroupCourseAc
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.main.MainAc
import com.solrera.jklm.v.ac.main.SelectMajorAc
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import com.solrera.jklm.v.ac.order.PaySucAc
import com.solrera.jklm.v.fm.main.FindFm
import com.solrera.jklm.v.cv.CvMainBanner
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import win.zwping.code.review.PRecyclerView
import win.zwping.code.review.PViewPager
import java.time.Duration

/** The course tab: the direction's courses from the stand-in, a sort, page 2 on scrolling, a banner. */
@RunWith(RobolectricTestRunner::class)
class CourseTest {
    @Before
    fun chosenDirection() {
        TestServer.start()
        // The first-use flag and the chosen profession and direction have to be stored before
        // MainAc launches, because the tab's first requests are built from them.
        Prefs.put("demo_first_use_app", "1")
        Prefs.put("jdoe_profession", "1")
        Prefs.put("jdoe_direction", "11")
        // Every OkGo request from this point on carries profession=1; the page-2 check depends on
        // the server filtering the courses by it.
        OkGo.getInstance().addCommonParams(HttpParams().apply { put("profession", "1") })
    }

    /**
     * Launches MainAc, switches to tab [i], waits for the requests, and returns the fragment
     * tagged with the full class name of [fm] under v.fm.main; it throws if no fragment has that
     * tag.
     */
    private fun tab(i: Int, fm: String): Fragment {
        val main = Screens.launch() as MainAc
        main.selectTab(i)
        TestServer.awaitHttp()
        return main.supportFragmentManager.findFragmentByTag("com.solrera.jklm.v.fm.main.$fm")!!
    }

    private fun courseTab(): View = tab(2, "CourseFm").requireView()

    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication() as Application).latestPopupWindow!!.contentView

    /**
     * Recursive form of the row climb: it returns the first view up the tree whose parent is a
     * RecyclerView.
     */
    private fun View.row(): View = if (parent is RecyclerView) this else (parent as View).row()

    /**
     * Titles come from the adapter's data rather than from the screen, so rows that are not laid
     * out still count; the unchecked cast holds only for adapters whose items are course list
     * entries.
     */
    private fun titles(prv: PRecyclerView) =
        (prv.getAdapterSup().data as List<CourseListBean.DataBean.ListInfoBean>).map { it.title }

    @Test
    fun listsSortsAndPages() {
        val prv = courseTab().findViewById<PRecyclerView>(R.id.all_course_prv)
        val first = titles(prv)
        // The first page has 10 courses, headed by Basic nursing intensive.
        assertEquals(10, first.size)
        assertEquals("Basic nursing intensive", first[0])

        // scrolling to the end loads page 2: the profession's 12 courses
        prv.scrollBy(0, 100_000)
        TestServer.awaitHttp()
        // Page 2 is appended after page 1: 10 plus 2 gives 12, and drop(10) leaves exactly the two
        // appended titles.
        assertEquals(12, titles(prv).size)
        assertEquals(listOf("Community nursing", "Mental health nursing"), titles(prv).drop(10))
    }

    @Test
    fun bannerOpensPageRoutersScreen() {
        val banner = courseTab().findViewById<CvMainBanner>(R.id.banner)
        // The banner wraps a ViewPager among its children, and the first such child is used.
        val pager = (0 until banner.childCount).map { banner.getChildAt(it) }.first { it is ViewPager } as ViewPager
        assertEquals(2, pager.adapter!!.count)
        pager.setCurrentItem(1, false)
        Screens.settle(100)
        // The visible page is the child whose left edge equals the pager's scroll offset; the
        // other pages stay attached at other offsets.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
        page.performClick()
        // The click only records the intent, so its target class and its id extra of 1 can be
        // checked without the detail screen being created.
        val opened = shadowOf(RuntimeEnvironment.getApplication() as Application).nextStartedActivity
        assertEquals(CourseDeAc::class.java.name, opened.component!!.className)
        assertEquals("1", opened.getStringExtra("id"))
    }

    @Test
    fun sortAndPriceRange() {
        val tab = courseTab()
        val prv = tab.findViewById<PRecyclerView>(R.id.all_course_prv)
        // a sort chosen in the drop-down: the server's cheapest first
        tab.findViewById<View>(R.id.sort_ly).performClick()
        Screens.settle(100)
        // The drop-down marks the current sort, 默认排序, as selected and gives it a text color
        // different from the other entries.
        val current = Login.findText(popup(), "默认排序") as TextView
        assertTrue(current.isSelected)
        assertNotEquals((Login.findText(popup(), "价格升序") as TextView).currentTextColor, current.currentTextColor) // the current sort shows picked
        // Choosing the price-ascending row sends a new request, and the list is replaced with the
        // server's cheapest-first order.
        Login.findText(popup(), "价格升序")!!.row().performClick()
        TestServer.awaitHttp()
        assertEquals(listOf("Nursing ethics and law", "Nursing question bank drills", "Mental health nursing"), titles(prv).take(3))

        // a price range in the condition panel: a reversed one is refused, a right one filters
        tab.findViewById<View>(R.id.condition_select_ly).performClick()
        val pop = popup()
        pop.findViewById<EditText>(R.id.min_money_pet).setText("200")
        pop.findViewById<EditText>(R.id.max_money_pet).setText("100")
        pop.findViewById<View>(R.id.confirm_ly).performClick()
        // A minimum of 200 above a maximum of 100 is refused with this toast.
        assertEquals("请输入正确的价格区间", ShadowToast.getTextOfLatestToast())
        pop.findViewById<EditText>(R.id.min_money_pet).setText("100")
        pop.findViewById<EditText>(R.id.max_money_pet).setText("200")
        pop.findViewById<View>(R.id.confirm_ly).performClick()
        TestServer.awaitHttp()
        // The range 100 to 200 leaves exactly these four courses, in the order the server returns
        // them.
        assertEquals(listOf("Obstetric nursing", "Pediatric nursing", "Surgical nursing essentials", "Internal medicine nursing"), titles(prv))
    }

    @Test
    fun questionBankCardShowsBought() {
        Login.reseed("orders")
        val token = Login.asUser("1")
        // User 2 buys bank 11 with order type 3, so the buyer count reads 1 while user 1 still has
        // no order for it.
        Orders.buy(TestServer.start().issueToken("2"), "11", 3) // another user's
        val tab = courseTab()
        tab.findViewById<View>(R.id.question_bank_card_piv).performClick()
        // User 1 has not bought the bank yet, so the card opens the confirm screen.
        val confirm = Screens.next() as ConfirmOrderAc
        TestServer.awaitHttp()
        // the seed's validity, the direction's buyers, the profession's picture
        assertEquals("课程有效期180天", confirm.findViewById<TextView>(R.id.validity_ptv).text.toString())
        assertEquals("1人已购", confirm.findViewById<TextView>(R.id.num_ptv).text.toString())
        val cover = confirm.findViewById<ImageView>(R.id.cover_piv)
        assertTrue(Screens.settleUntil(2_000) { cover.drawable != null })

        // paid meanwhile: confirming finds it paid, opens PaySucAc, and the open tab's card knows it
        Orders.buy(token, "11", 3)
        confirm.findViewById<View>(R.id.pay_ly).performClick()
        Screens.settle(100)
        // Choosing Alipay in the pay popup sends the request whose answer starts PaySucAc.
        popup().findViewById<View>(R.id.alipay_ly).performClick()
        TestServer.awaitHttp()
        assertEquals(PaySucAc::class.java.name, shadowOf(RuntimeEnvironment.getApplication() as Application).nextStartedActivity.component!!.className)
        // The tab that was already open and a freshly launched one both answer the card click with
        // the 已购买 toast.
        tab.findViewById<View>(R.id.question_bank_card_piv).performClick()
        assertEquals("已购买", ShadowToast.getTextOfLatestToast())
        courseTab().findViewById<View>(R.id.question_bank_card_piv).performClick()
        assertEquals("已购买", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun findTabFirstPage() {
        // Tab 1 holds MainFindFm, whose child fragments are FindFm pages; the one whose boutique
        // list has data is taken as the first page.
        val find = tab(1, "MainFindFm")
        // 400 ms lets the child pages attach and send their requests before the wait for their
        // answers.
        Screens.settle(400)
        TestServer.awaitHttp()
        val first = find.childFragmentManager.fragments.filterIsInstance<FindFm>()
            .first { it.view?.findViewById<PRecyclerView>(R.id.boutique_course_prv)?.getAdapterSup()?.data?.isNotEmpty() == true }
        assertEquals(listOf("Basic nursing intensive", "Internal medicine nursing", "Surgical nursing essentials", "Nursing sprint class"),
            titles(first.requireView().findViewById(R.id.boutique_course_prv)))
        // the mid banner shows its picture, from the stand-in, and is a video course (PageRouter type 2)
        val ad1 = first.requireView().findViewById<ImageView>(R.id.ad1_piv)
        // The picture loads asynchronously, so the wait allows up to 2 s and the next line checks
        // that it arrived.
        Screens.settleUntil(2_000) { ad1.drawable != null }
        assertNotNull(ad1.drawable)
        ad1.performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication() as Application).nextStartedActivity
        assertEquals(CourseDeAc::class.java.name, opened.component!!.className)
        assertEquals("6", opened.getStringExtra("id"))
        // each profession in the menu opens its own directions, 更多分类 every category's
        Prefs.put("jdoe_region", "1")
        Prefs.put("jdoe_region_name", "北京")
        for ((entry, shown) in listOf("Nursing" to listOf("Senior nurse"), "Pharmacy" to listOf("Pharmacist"),
                "更多分类" to listOf("Medicine", "Pharmacy", "Senior nurse", "Pharmacist"))) {
            Login.findText(first.requireView(), entry)!!.row().performClick()
            val major = (Screens.next() as SelectMajorAc).window.decorView
            // The entry's text is passed as the assertion message, so a failure names the menu
            // entry; each round of the wait lays the screen out again, because the list fills only
            // after its request.
            assertTrue(entry, Screens.settleUntil { Screens.layout(major); shown.all { Login.findText(major, it) != null } })
        }
    }

    @Test
    fun searchOpensAllCoursesWithTheTitle() {
        val search = courseTab().findViewById<EditText>(R.id.search_pet)
        // The capitalised query still finds titles containing sprint, so the match does not depend
        // on case.
        search.setText("SPRINT")
        // The keyboard's search action, with no button involved, is what opens AllCourseAc.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val all = Screens.next() as AllCourseAc
        TestServer.awaitHttp()
        // The first tab's fragment comes from the pager's adapter, and its list holds the matches.
        val first = all.findViewById<PViewPager>(R.id.pvp).adapterFm!!.getItem(0).requireView()
        // the first tab sorts by buyers
        assertEquals(listOf("Nursing sprint class", "Senior nurse sprint class"), titles(first.findViewById(R.id.prv)))
    }

    @Test
    fun allPackagesOpenGroupCourses() {
        Login.reseed("orders")
        val token = Login.asUser("1")
        courseTab().findViewById<View>(R.id.compose_all_ptv).performClick()
        val group = Screens.next() as GroupCourseAc
        TestServer.awaitHttp()
        // The packages list has its own item type, so it is read from the adapter's data without
        // the titles helper.
        val data = group.findViewById<PRecyclerView>(R.id.prv).getAdapterSup().data as List<AllComposeCourseBean.DataBean.ListInfoBean>
        assertEquals(listOf("Nurse exam full package", "Senior nurse package"), data.map { it.title })

        // a package opens its detail: title, price, its courses' catalog; it is bought as a course
        fun open(): CourseDeAc {
            // Settles the package list, clicks the full package's row, and waits out the detail's
            // delayed request; it is called once before buying and once after.
            Screens.settle(100)
            Login.findText(group.window.decorView, "Nurse exam full package")!!.row().performClick()
            return (Screens.next() as CourseDeAc).also { TestServer.awaitHttp(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); TestServer.awaitHttp() } // the detail is asked 200 ms after start
        }
        val detail = open()
        assertEquals("Nurse exam full package", detail.findViewById<TextView>(R.id.title_ptv).text.toString())
        // The package's price is shown as 499.0.
        assertEquals("499.0", detail.findViewById<TextView>(R.id.coin_ptv).text.toString())
        assertEquals("有效期：730天 | 共16课时", detail.findViewById<TextView>(R.id.time_ptv).text.toString())
        assertNotNull(Login.findText(detail.window.decorView, "Chapter 2"))
        detail.findViewById<View>(R.id.join_study_ly).performClick()
        val confirm = Screens.next() as ConfirmOrderAc
        TestServer.awaitHttp()
        assertEquals("Nurse exam full package", confirm.findViewById<TextView>(R.id.p_title_ptv).text.toString())
        assertEquals("课程有效期730天", confirm.findViewById<TextView>(R.id.validity_ptv).text.toString())
        assertEquals("1090人已购", confirm.findViewById<TextView>(R.id.num_ptv).text.toString()) // its courses' buyers
        // The default order type is 1, and reopening the detail afterwards shows 立即学习 on the join
        // button.
        Orders.buy(token, "p1")
        assertEquals("立即学习", open().findViewById<TextView>(R.id.join_study_ptv).text.toString())

        // bought, it is under my courses with its validity, and last watched once a video of it played
        Screens.meTab().requireView().findViewById<View>(R.id.my_course_ptv).performClick()
        val mine = Screens.next()!!
        TestServer.awaitHttp(); Screens.settle(200)
        val row = Login.findText(mine.window.decorView, "Nurse exam full package")!!.row()
        assertTrue(row.findViewById<TextView>(R.id.validity_ptv).text.matches(Regex("课程有效期还剩：7(29|30)天"))) // the package's 730 days from now
        // A 60-second progress report for video 111 of package p1 makes the package the course
        // tab's continue-watching title.
        Orders.played(token, "111", "p1", 60)
        assertEquals("Nurse exam full package", courseTab().findViewById<TextView>(R.id.continue_title_ptv).text.toString())
    }
}
