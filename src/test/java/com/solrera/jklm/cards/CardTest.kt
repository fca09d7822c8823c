/*
 * Tests coupons and redeem codes through the screens and the stub server. Each test resets the
 * server's cards and orders to their seed and signs a user in. It then drives the activities and
 * checks both the tabs of MyCardsAc and the server state. Payment is not made through the app: the
 * order is created by a direct API call and marked paid on the server.
 */
package com.solrera.jklm.cards

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.order.Shop
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.me.ConvExamAc
import com.solrera.jklm.v.ac.me.MyCardsAc
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import com.solrera.jklm.v.fm.me.CardsUnUsedFm
import com.solrera.jklm.v.fm.me.CardsUsedFm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.OrderEndpoints
import win.zwping.code.review.PEditText
import win.zwping.code.review.PTextView
import java.time.Duration
import java.time.LocalDate

/** Coupons: taken on a course (for that course only), unused, spent by a paid order, used; a redeem code works once. */
@RunWith(RobolectricTestRunner::class)
class CardTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Opens the cards screen afresh and reads the titles of the rows the given tab has attached;
     * rows that are not laid out are not counted.
     */
    private fun titles(cls: Class<out Fragment>): List<String> {
        val ac = Screens.start(Intent(app, MyCardsAc::class.java)) as MyCardsAc
        TestServer.awaitHttp()
        val rv = ac.supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView().findViewById<RecyclerView>(R.id.prv)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<PTextView>(R.id.small_title_ptv)?.text?.toString() }
    }

    @Test
    fun aCouponTakenOnACourseIsSpentByAnOrder() {
        TestServer.start()
        // Reseeding both keys clears coupons and orders that earlier tests left on the shared
        // server.
        Login.reseed("cards"); Login.reseed("orders")
        val token = Login.asUser("2")
        // taken on the course detail: its coupon row opens Pop.ReceiveCoupon
        CourseDeAc.to(null, null, "1", null, null)
        val course = Screens.next()!!
        TestServer.awaitHttp(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); TestServer.awaitHttp() // the detail is asked 200 ms after start
        Shop.click(course, R.id.receive_ly)
        // valid for the template's 30 days from the day it is taken
        assertEquals("${LocalDate.now()}-${LocalDate.now().plusDays(30)}", Shop.popup().findViewById<PTextView>(R.id.time_ptv).text.toString())
        Shop.popup().findViewById<View>(R.id.receive_ly).performClick()
        TestServer.awaitHttp()
        assertEquals("已领取", Shop.popup().findViewById<PTextView>(R.id.receive_ptv).text.toString())
        assertEquals(listOf("New student coupon"), titles(CardsUnUsedFm::class.java))
        // a coupon of course 1 is not offered for course 2
        val other = Screens.start(Intent(app, ConfirmOrderAc::class.java).putExtra("id", "2"))
        TestServer.awaitHttp()
        // The order confirmation for course 2 hides the coupon picker, since the only coupon taken
        // belongs to course 1.
        assertEquals(View.GONE, other.findViewById<View>(R.id.use_coupon_mb).visibility)

        // an order with the coupon, paid (as the billing service would)
        val server = TestServer.start()
        // The state is read under the server's lock, and the newest card in its list is the one
        // just taken.
        val card = synchronized(server) { server.state.getAsJsonObject("cards").getAsJsonArray("list").last().asJsonObject.get("id").asString }
        // Shop.call sends the create-order request with the user's token directly, and the order
        // number is read from its answer.
        val num = Shop.call(token, "api/order/create", "id" to "1", "order_type" to "1", "card_id" to card, "money" to "1")
            .getAsJsonObject("data").get("order_num").asString
        // After markPaid, the coupon must have moved from the unused tab to the used one.
        synchronized(server) { OrderEndpoints.markPaid(server, num) }
        assertEquals(emptyList<String>(), titles(CardsUnUsedFm::class.java))
        assertEquals(listOf("New student coupon"), titles(CardsUsedFm::class.java))
    }

    @Test
    fun aMonthCardIsUsedFromTheUnusedList() {
        TestServer.start()
        Login.reseed("cards"); Login.reseed("orders")
        Login.asUser("1")
        val ac = Screens.start(Intent(app, MyCardsAc::class.java)) as MyCardsAc
        TestServer.awaitHttp()
        val rv = ac.supportFragmentManager.fragments.first { it is CardsUnUsedFm }.requireView().findViewById<RecyclerView>(R.id.prv)
        rv.getChildAt(0).performClick()
        Shop.clickInPopup("确定")
        // The popup's full text is passed as the message, so a failure shows what the popup said.
        assertNotNull(Shop.texts(Shop.popup()).toString(), Login.findText(Shop.popup(), "月卡使用成功"))
        // isBought checks the server's orders for user 1 with the arguments 3 and 11; after the
        // use, the card must also have left the unused list.
        assertEquals(true, OrderEndpoints.isBought(TestServer.start(), "1", 3, "11"))
        assertEquals(emptyList<String>(), titles(CardsUnUsedFm::class.java))
    }

    @Test
    fun aRedeemCodeWorksOnce() {
        TestServer.start()
        Login.reseed("cards"); Login.reseed("orders")
        Login.asUser("2")
        val conv = Screens.start(Intent(app, ConvExamAc::class.java))
        // The same code is entered twice. The first use shows the validity popup and records a
        // purchase for user 2; the second only raises a toast.
        conv.findViewById<PEditText>(R.id.conv_code_pet).setText("JKLM2021")
        Shop.click(conv, R.id.login_ly)
        assertNotNull(Shop.texts(Shop.popup()).toString(), Login.findText(Shop.popup(), "课程有效期：365天"))
        assertEquals(true, OrderEndpoints.isBought(TestServer.start(), "2", 3, "12"))

        conv.findViewById<PEditText>(R.id.conv_code_pet).setText("JKLM2021")
        Shop.click(conv, R.id.login_ly)
        assertEquals("兑换码已使用", ShadowToast.getTextOfLatestToast())
    }
}
