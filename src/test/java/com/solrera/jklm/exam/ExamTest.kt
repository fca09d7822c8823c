/*
 * Drives the exam screens under Robolectric against a stub HTTP server and checks both what the
 * screens show and the JSON state the server keeps. setUp gives every test a fresh server, exam
 * and order data reseeded, user "1" logged in and no stored exam mode, then closes screens from
 * earlier tests. A test opens a screen through the app's own helper and starts the recorded
 * request with Screens.next. After each tap it calls TestServer.awaitHttp so the server's answers
 * land before any assertion. Private helpers reach a pager's page fragment, the latest popup and
 * the server's records array.
 */
package com.solrera.jklm.exam

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.gson.JsonObject
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.bean.exam.ExamBean
import com.solrera.jklm.v.ac.exam.ExamAc
import com.solrera.jklm.v.ac.exam.ExamResultAc
import com.solrera.jklm.v.fm.exam.ExamFm
import core.lib.app.Prefs
import lib.common.frame.EventBus
import com.solrera.jklm.v.ac.exam.ExamSettingAc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solrera.jklm.bean.service.AllMajorBean
import com.solrera.jklm.v.ac.exam.StudyAc
import com.solrera.jklm.v.ac.exam.RealPracticeAc
import com.solrera.jklm.v.fm.main.StudyFm
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrera.jklm.v.ac.exam.PracticeRecordAc
import com.solrera.jklm.v.ac.exam.WrongTopicCollectionAc
import com.solrera.jklm.order.Shop
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import win.zwping.code.review.PViewPager

/** A chapter practice through the screens; ExamUIAc's scoring rules through the saved record; a collected mock exam; the study header by bank kind. */
@RunWith(RobolectricTestRunner::class)
class ExamTest {
    /**
     * Assigned anew in each setUp; tests read and edit its state JSON directly, besides going
     * through the screens.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestServer.start()
        // Both exam and order data are reseeded, so records and purchases from an earlier test
        // cannot change what records().last() or buyBank's lookup sees.
        Login.reseed("exam")
        Login.reseed("orders")
        // User "1" is the uid that buyBank's order carries, so the purchase belongs to whoever the
        // screens run as.
        Login.asUser("1")
        Prefs.remove("appdev_exam_setting_of_mode") // practice mode (1)
        Screens.closeEarlierTests() // an earlier test's exam screen would take the sticky "exam" a test posts
    }

    /** The user bought the question bank of direction 11: a paid order, as the billing would leave it. */
    private fun buyBank() {
        // Adds the order straight into the server's state, with no request. The goods_id "11"
        // matches the dir the tests pass to ExamAc.to, and order_status "1" stands for paid.
        server.state.getAsJsonObject("orders").getAsJsonArray("list").add(JsonObject().apply {
            addProperty("uid", "1"); addProperty("order_type", "3"); addProperty("goods_id", "11"); addProperty("order_status", "1")
        })
    }

    /**
     * Tests take last() of this array as the record that the latest submit wrote.
     */
    private fun records() = server.state.getAsJsonObject("exam").getAsJsonArray("records")

    /**
     * Moves the pager without animation and waits for any fetch the page starts. instantiateItem
     * on a FragmentStatePagerAdapter hands back the fragment it already holds for that position,
     * so the test gets the page that is on screen.
     */
    private fun page(ac: ExamAc, i: Int): ExamFm {
        val pvp = ac.findViewById<PViewPager>(R.id.pvp)!!
        pvp.setCurrentItem(i, false)
        TestServer.awaitHttp()
        return (pvp.adapter as FragmentStatePagerAdapter).instantiateItem(pvp, i) as ExamFm
    }

    /**
     * Each option row inside options_ly carries its letter as a tag. A letter with no row makes
     * findViewWithTag return null, and the click then fails the test.
     */
    private fun pick(fm: ExamFm, letter: String) {
        val options = fm.requireView().findViewById<LinearLayout>(R.id.options_ly)
        options.findViewWithTag<View>(letter).performClick()
    }

    @Test
    fun chapterPractice_rightAndWrong_scoreAndWrongList() {
        // Without this purchase, opening a chapter shows the share-or-buy popup instead of an
        // exam, as unboughtChapter_shareOrBuyPopup checks.
        buyBank()
        ExamAc.to("100", dir = "11", major = "1")
        // ExamAc.to only records the start request under Robolectric. Screens.next builds the
        // activity from that recorded intent.
        val ac = Screens.next() as ExamAc
        TestServer.awaitHttp()
        pick(page(ac, 0), "A") // right (1 point)
        val judge = page(ac, 1)
        pick(judge, "B") // wrong
        assertEquals(View.VISIBLE, judge.requireView().findViewById<View>(R.id.analysis_ly).visibility)
        // Here the result opens with no popup click, unlike the mock exam below, where submitting
        // first asks for a confirmation.
        ac.findViewById<View>(R.id.send_exam_cl)!!.performClick()
        TestServer.awaitHttp()
        val result = Screens.next() as ExamResultAc
        TestServer.awaitHttp()
        // 1.0 is the single choice's 1 point plus 0 for the wrong judge answer.
        assertEquals("1.0", result.findViewById<TextView>(R.id.total_score_ptv)!!.text.toString())
        assertEquals("1", result.findViewById<TextView>(R.id.right_tv)!!.text.toString())
        assertEquals("1", result.findViewById<TextView>(R.id.wrong_tv)!!.text.toString())
        val record = records().last().asJsonObject
        assertEquals("1", record.get("finished").asString)
        // Answers are keyed by question id, each a comma-separated string. Field 0 reads "2" for
        // this wrong judge answer, as it does for the wrong judge in the scoring test.
        assertEquals("2", record.getAsJsonObject("answers").get("1002").asString.split(",")[0])

        // the wrong one under wrong answers, the record under finished
        val extras = Intent().putExtra("major", "1").putExtra("dir", "11")
        // Intent(extras) copies the major and dir extras. setClass gives the component that
        // Screens.start reads to find the activity class.
        val wrong = Screens.start(Intent(extras).setClass(RuntimeEnvironment.getApplication(), WrongTopicCollectionAc::class.java))
        TestServer.awaitHttp()
        text(wrong.window.decorView, "错1道题")
        val done = Screens.start(Intent(extras).setClass(RuntimeEnvironment.getApplication(), PracticeRecordAc::class.java))
        // idleFor moves the paused main looper's clock forward, so the delayed refresh runs with
        // no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); TestServer.awaitHttp() // the lists refresh 200 ms after start
        text(done.window.decorView, "Chapter 1 Basic care")
        text(done.window.decorView, "答题结果")
    }

    @Test
    fun mockExamCollectedFromItsResult() {
        buyBank(); Login.reseed("collects")
        // Paper "201" is answered with only page 0 picked, so submitting needs the popup's
        // continue button before anything is sent.
        ExamAc.to("201", dir = "11", major = "1")
        val ac = Screens.next() as ExamAc
        TestServer.awaitHttp()
        pick(page(ac, 0), "A")
        ac.findViewById<View>(R.id.send_exam_cl)!!.performClick()
        latestPopup().findViewById<View>(R.id.continue_submit_ptv).performClick()
        TestServer.awaitHttp()
        val result = Screens.next() as ExamResultAc
        TestServer.awaitHttp()
        // The collect icon is looked up on the result screen and kept; the same view is clicked
        // again later to undo the collect.
        val collect = result.findViewById<View>(R.id.collection_piv)!!
        assertEquals(View.VISIBLE, collect.visibility)
        collect.performClick()
        TestServer.awaitHttp()
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())

        // listed under 收藏, then un-collected from the result
        val list = Screens.start(Intent().putExtra("major", "1").putExtra("dir", "11").setClass(RuntimeEnvironment.getApplication(), WrongTopicCollectionAc::class.java))
        TestServer.awaitHttp()
        // The tab label is clicked to switch the list to collected papers.
        text(list.window.decorView, "收藏").performClick()
        TestServer.awaitHttp(); Screens.settle(100)
        text(list.window.decorView, "Mock exam 1")
        // The result activity is still alive, so its icon toggles the paper back out of the
        // collection.
        collect.performClick()
        TestServer.awaitHttp()
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())
        // Zero holds only because reseed("collects") left no other entries besides this paper.
        assertEquals(0, server.state.getAsJsonArray("collects").size())
    }

    /**
     * Looks the text up under root. When it is missing, the error message lists Shop.texts(root)
     * to show what the screen held instead.
     */
    private fun text(root: View, text: String): View = Login.findText(root, text) ?: error("no \"$text\" in " + Shop.texts(root))

    /** Without the bank bought (nor a share), a chapter opens the share-or-buy popup and no exam. */
    @Test
    @Config(qualifiers = "h1500dp") // the chapter list sits under a header taller than the default screen
    fun unboughtChapter_shareOrBuyPopup() {
        // Wraps the server's professions array as the "data" field, which is the shape
        // AllMajorBean is parsed from, and stores it under the prefs key before the study screen
        // opens.
        Prefs.put("app_all_major", Gson().fromJson("{\"data\":${server.state.get("professions")}}", AllMajorBean::class.java))
        StudyAc.toAc("1", "11")
        val ac = Screens.next()!!
        TestServer.awaitHttp()
        var item = text(ac.window.decorView, "Chapter 1 Basic care")
        // Walks up from the text to the view that is a direct child of the RecyclerView, the row
        // that takes the click. A text outside any list ends in a cast failure once the walk
        // reaches the window root.
        while (item.parent !is RecyclerView) item = item.parent as View
        item.performClick()
        TestServer.awaitHttp()
        val pop = latestPopup()
        // The message shows the popup's texts if the share layout is missing.
        assertNotNull(Shop.texts(pop).toString(), pop.findViewById<View>(R.id.share_ly))
        assertNotNull(pop.findViewById<View>(R.id.buy_ptv))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** A bank of kind 0 shows daily practice and ranking; once its kind changes, a refresh shows past and mock papers again. */
    @Test
    fun studyHeaderFollowsTheBankKind() {
        Prefs.put("app_all_major", Gson().fromJson("{\"data\":${server.state.get("professions")}}", AllMajorBean::class.java))
        StudyAc.toAc("1", "12")
        val ac = Screens.next() as StudyAc
        TestServer.awaitHttp()
        // StudyFm pages sit in a child fragment manager of the activity's fragments. single picks
        // the page for direction "12" and fails if no such page exists or if more than one does.
        val fm = ac.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<StudyFm>().single { it.studyDir == "12" }
        val real = fm.requireView().findViewById<TextView>(R.id.real_exam_ptv)
        assertEquals("每日一练", real.text.toString())
        // The edit is made while holding the server object's monitor, as the other direct edits of
        // its state in these tests are.
        synchronized(server) {
            server.state.getAsJsonObject("exam").getAsJsonArray("banks").map { it.asJsonObject }.single { it["direction_id"].asString == "12" }.addProperty("kind", 1)
        }
        // autoRefresh reloads the header. The same TextView is kept, so its text is seen changing
        // in place.
        fm.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        TestServer.awaitHttp(); Screens.settle(100)
        assertEquals("历年真题", real.text.toString())
        // With the new kind, the same entry now asks for RealPracticeAc.
        fm.requireView().findViewById<View>(R.id.real_exam_ly).performClick()
        assertEquals(RealPracticeAc::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    /**
     * Single right = its score; multiple with fewer right options = options × mul_single_score; judge wrong = 0;
     * unanswered = "0", after the popup that counts the unanswered ones.
     */
    @Test
    fun scoring_single_multiplePartial_judge() {
        // Posted sticky under "exam" so that ExamAc takes this paper instead of loading one.
        // Expected total: 1 (1001) + 2 × 0.5 (1003) + 2 × 0.5 (1005) + 0 (1002 wrong) + 0 (1004
        // unanswered) = 3.0.
        EventBus.postSticky(ExamBean().apply {
            data = ExamBean.DataBean().apply {
                mul_single_score = 0.5f
                total_score = "4"
                // Arguments are id, type, standard answer, score, my answer. Type "0" is single
                // choice, "1" is multiple choice and "2" is judge.
                result = arrayListOf(
                        question("1001", "0", "A", "1", "A"),
                        question("1003", "1", "ACD", "2", "AC"),
                        question("1005", "1", "ACD", "2", "AD"),
                        question("1002", "2", "A", "1", "B"),
                        question("1004", "0", "B", "1", null))
            }
        }, "exam")
        ExamAc.to() // no paper to load: the posted one is answered
        val ac = Screens.next() as ExamAc
        TestServer.awaitHttp()
        // Calls the submit path directly rather than clicking send_exam_cl; it still shows the
        // unanswered-count popup.
        ac.judgeSave()
        val pop = latestPopup()
        assertEquals("您还有1道题未作答，确定交卷吗？", pop.findViewById<TextView>(R.id.content_ptv).text.toString())
        pop.findViewById<View>(R.id.continue_submit_ptv).performClick()
        TestServer.awaitHttp()
        val record = records().last().asJsonObject
        val answers = record.getAsJsonObject("answers")
        // Field 2 of an answer string is the score it earned.
        assertEquals("1.0", answers.get("1001").asString.split(",")[2])
        assertEquals("3", answers.get("1003").asString.split(",")[0])
        assertEquals("1.0", answers.get("1003").asString.split(",")[2])
        assertEquals("3", answers.get("1005").asString.split(",")[0]) // right options that are not side by side in the standard answer
        assertEquals("1.0", answers.get("1005").asString.split(",")[2])
        assertEquals("2", answers.get("1002").asString.split(",")[0])
        assertEquals("0.0", answers.get("1002").asString.split(",")[2])
        // An unanswered question is stored as the bare "0", with no comma fields, so split is not
        // used here.
        assertEquals("0", answers.get("1004").asString)
        assertEquals("3.0", record.get("score").asString)
    }

    /** The mode list marks the stored mode's row, practice when none is stored. */
    @Test
    fun examSetting_marksTheStoredMode() {
        val ac = Screens.start(Intent(RuntimeEnvironment.getApplication(), ExamSettingAc::class.java))
        // Without a layout pass the RecyclerView creates no rows, and getChildAt would return
        // null.
        Screens.layout(ac.window.decorView)
        val rows = ac.findViewById<RecyclerView>(R.id.prv)
        // No mode is stored because setUp removes it, so row 1 (practice) is the only row
        // selected.
        assertEquals(listOf(false, true, false), (0 until 3).map { rows.getChildAt(it).isSelected })
    }

    private fun latestPopup(): View {
        // Fails when no popup is showing; returns its content for lookups by id.
        val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(window.isShowing)
        return window.contentView
    }

    private fun question(id: String, type: String, std: String, score: String, my: String?) = ExamBean.DataBean.ResultBean().apply {
        this.id = id; type_id = type; this.score = score; my_answer = my
        // The standard answer is given Base64-encoded on a single line, with NO_WRAP leaving out
        // any line breaks.
        std_answer = android.util.Base64.encodeToString(std.toByteArray(), android.util.Base64.NO_WRAP)
    }
}
