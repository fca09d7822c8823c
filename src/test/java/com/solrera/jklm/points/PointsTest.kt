/*
 * Checks the points features against the local test server: daily sign-in with its tasks, mall
 * goods exchanged for points, and the saving of an invitation poster. Each test starts from
 * reseeded users and points with user 1 logged in and holding 120 points. The helpers read that
 * user's points and a good's stock straight from the server's state, so each action is checked on
 * screen and on the server. Screens open by intent through open, or from the Me tab through mall
 * and good, each waiting for its requests.
 */
package com.solrera.jklm.points

import android.app.Application
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.order.Shop
import com.solrera.jklm.v.ac.me.EditAddAc
import com.solrera.jklm.v.ac.me.IntegralMallAc
import com.solrera.jklm.v.ac.me.MyCardsAc
import com.solrera.jklm.v.fm.me.CardsUnUsedFm
import com.solrera.jklm.v.ac.me.IntegralCovListAc
import com.solrera.jklm.v.ac.me.InvitedRegisterAc
import com.solrera.jklm.v.ac.me.ShopCovSucAc
import com.solrera.jklm.v.ac.me.ShopDeAc
import com.solrera.jklm.v.ac.me.SignInTaskAc
import com.solrera.jklm.v.cv.Bar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.PointsEndpoints
import stubserver.StubServer
import win.zwping.code.cview.MenuBar
import win.zwping.code.review.PEditText
import win.zwping.code.review.PTextView
import java.io.File

/** Points: sign in once a day with the tasks done today; exchanges from the mall (a good by post, a coupon), one beyond the points. */
@RunWith(RobolectricTestRunner::class)
class PointsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun user() {
        TestServer.start()
        Login.reseed("users"); Login.reseed("points")
        Login.asUser("1")
    }

    /**
     * Reads user 1's points under the server's lock, so an edit in progress on another thread is
     * not seen half done.
     */
    private fun coin() = synchronized(TestServer.start()) {
        StubServer.find(TestServer.start().state.getAsJsonArray("users"), "id", "1").get("coin").asInt
    }

    private fun <T> open(cls: Class<T>, id: String? = null): T {
        // The id extra is added only when one is given, so screens that need no id get a bare
        // intent.
        val ac = Screens.start(Intent(app, cls).apply { id?.let { putExtra("id", it) } })
        TestServer.awaitHttp()
        @Suppress("UNCHECKED_CAST") return ac as T
    }

    /** The row of the list under [root] that shows [text]. */
    private fun row(root: View, text: String): View {
        // When the text is missing, the failure lists every text under root.
        var v: View = Login.findText(root, text) ?: throw AssertionError("no \"$text\": " + Shop.texts(root))
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** The points mall from the Me tab, its answers in. */
    private fun mall(): IntegralMallAc {
        // Gets the app past its first-use screens, so the Me tab exists to click on.
        Screens.pastFirstUse()
        Screens.meTab().requireView().findViewById<View>(R.id.integral_mall_ptv).performClick()
        return (Screens.next() as IntegralMallAc).also { TestServer.awaitHttp() }
    }

    /** A good opened by a tap on its row in the mall. */
    private fun good(mall: IntegralMallAc, name: String): ShopDeAc {
        row(mall.findViewById(R.id.prv), name).performClick()
        return (Screens.next() as ShopDeAc).also { TestServer.awaitHttp() }
    }

    /**
     * A good's stock is its num field among the server's points goods.
     */
    private fun stock(id: String) = StubServer.find(TestServer.start().state.getAsJsonObject("points").getAsJsonArray("goods"), "id", id).get("num").asInt

    @Test
    fun signInOnceADay() {
        assertEquals(120, coin())
        // a video watched today counts for the watch task
        val token = Login.asUser("1")
        // 60 s of video reported today is enough for the watch task to count as done.
        assertEquals(0, Shop.call(token, "api/course/progress", "resource_id" to "111", "gid" to "1", "progress" to "60").get("code").asInt)
        val sign = open(SignInTaskAc::class.java)
        // Opening the screen signs the user in, so it already shows as signed in.
        assertEquals("已签到", sign.findViewById<PTextView>(R.id.sign_in_ptv).text.toString())
        // Laying the screen out first gives the task lists rows to search.
        Screens.layout(sign.window.decorView)
        val watch = row(sign.findViewById(R.id.day_prv), "Watch a course video")
        assertEquals("(1/1)", watch.findViewById<PTextView>(R.id.progress_ptv).text.toString())
        assertTrue(Screens.settleUntil(2_000) { watch.findViewById<ImageView>(R.id.piv).drawable != null }) // the task's picture
        assertEquals("(0/1)", row(sign.findViewById(R.id.newbie_prv), "Complete your profile").findViewById<PTextView>(R.id.progress_ptv).text.toString())
        // The sign-in added 5 points, taking 120 to 125.
        assertEquals(125, coin())
        // a second sign-in the same day adds nothing
        open(SignInTaskAc::class.java)
        assertEquals(125, coin())
    }

    @Test
    fun anExchangeWithADeliveryAddress() {
        val mall = mall()
        assertEquals("120", mall.findViewById<PTextView>(R.id.integral_ptv).text.toString())
        assertEquals("100积分", row(mall.findViewById(R.id.prv), "Exam notebook").findViewById<PTextView>(R.id.integral_ptv).text.toString())
        val good = good(mall, "Exam notebook")
        good.findViewById<View>(R.id.add_ptv).performClick()
        val edit = Screens.next() as EditAddAc
        // Name, phone, the city popup's preselected choice and the street are filled, which makes
        // the save menu show.
        edit.findViewById<MenuBar>(R.id.name_mb).setContentTxt("Li Lei")
        edit.findViewById<MenuBar>(R.id.tel_mb).setContentTxt("13800138000")
        edit.findViewById<View>(R.id.city_mb).performClick()
        Shop.popup().findViewById<View>(R.id.confirm_ptv).performClick()
        edit.findViewById<PEditText>(R.id.add_pet).setText("1 Park Road")
        val save = edit.findViewById<Bar>(R.id.bar).menuPtv
        assertEquals(View.VISIBLE, save.visibility)
        assertEquals("保存", save.text.toString())
        save.performClick()
        // Saving closes the editor, and the good then shows the new address's name.
        assertTrue(edit.isFinishing)
        assertEquals("Li Lei", good.findViewById<PTextView>(R.id.add_name_ptv).text.toString())

        Shop.click(good, R.id.cov_ly)
        Shop.clickInPopup("确定")
        assertTrue(Screens.next() is ShopCovSucAc)
        // 120 less the notebook's 100 leaves 20, and its stock drops by one to 49.
        assertEquals(20, coin())
        assertEquals(49, stock("1"))
        assertNotNull(Login.findText(mall.findViewById(R.id.cov_record_ly), "兑换记录"))
        mall.findViewById<View>(R.id.cov_record_ly).performClick()
        val list = (Screens.next() as IntegralCovListAc).also { TestServer.awaitHttp() }.findViewById<RecyclerView>(R.id.prv)
        assertEquals("Exam notebook", list.getChildAt(0).findViewById<PTextView>(R.id.name_ptv).text.toString())
    }

    @Test
    fun aCouponExchangedShowsUnderMyCards() {
        Login.reseed("cards")
        // Points are raised to 600 so the coupon can be afforded.
        synchronized(TestServer.start()) { StubServer.find(TestServer.start().state.getAsJsonArray("users"), "id", "1").addProperty("coin", "600") }
        val good = good(mall(), "Course coupon 30")
        Shop.click(good, R.id.cov_ly)
        Shop.clickInPopup("确定")
        assertTrue(Screens.next() is ShopCovSucAc)
        // 600 down to 100 means the coupon costs 500 points; its stock drops by one to 99.
        assertEquals(100, coin())
        assertEquals(99, stock("2"))
        val cards = open(MyCardsAc::class.java)
        val unused = cards.supportFragmentManager.fragments.first { it is CardsUnUsedFm }.requireView()
        assertNotNull(Login.findText(unused, "Course coupon 30"))
    }

    @Test
    @Config(qualifiers = "h1200dp") // the friends list sits under the rules
    fun anInvitationPosterOfAChosenKindIsSaved() {
        // Storage permissions are granted because the poster is saved to external storage.
        shadowOf(app as Application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val ac = open(InvitedRegisterAc::class.java)
        assertEquals("还差 2 人即可获得 20 积分", ac.findViewById<PTextView>(R.id.remark_ptv).text.toString())
        assertNotNull(Login.findText(ac.findViewById(R.id.invited_people_prv), "Student Two"))
        Shop.click(ac, R.id.invited_btn_ptv)
        Screens.settle(200)
        // Climbs to the kind's list row in the popup; tapping the row picks that kind and loads
        // its poster.
        var item = Login.findText(Shop.popup(), "一级建造师")!!
        while (item.parent !is RecyclerView) item = item.parent as View
        item.performClick()
        TestServer.awaitHttp()
        Shop.popup().findViewById<View>(R.id.down_ly).performClick()
        // The poster is written under external storage, in a folder named after the package and
        // then invited.
        val dir = File(Environment.getExternalStorageDirectory(), app.packageName + "/invited")
        Screens.settleUntil { !dir.listFiles().isNullOrEmpty() } // the permission check runs in the background
        val saved = dir.listFiles()!!.single()
        // The name ends in -2, matching poster2, whose bytes the file must equal; single fails
        // unless exactly one file was saved.
        assertTrue(saved.name, saved.name.endsWith("-2.png"))
        assertArrayEquals(PointsEndpoints.picture("invite/poster2.png"), saved.readBytes())
    }

    @Test
    fun anExchangeBeyondThePointsIsRefused() {
        // Good 2 costs 500 points, as the coupon exchange shows, while user 1 holds only 120.
        val good = open(ShopDeAc::class.java, "2")
        Shop.click(good, R.id.cov_ly)
        Shop.clickInPopup("确定")
        assertEquals("积分不足，无法兑换", ShadowToast.getTextOfLatestToast())
        // No success screen is started and the points stay at 120.
        assertNull(shadowOf(app as Application).nextStartedActivity)
        assertEquals(120, coin())
    }
}
