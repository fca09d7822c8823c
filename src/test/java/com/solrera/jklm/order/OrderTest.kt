/*
 * Follows buying a course against the local test server, from the confirm screen through the pay
 * page and back into the app. The server leaves a new order unpaid, so a first payment lands on
 * the unpaid-order screen. The test then marks the order paid directly before paying again.
 * Helpers run in this order: confirm opens the order, the pay popup starts payment,
 * returnFromPayPage acts as the pay page sending the app back, and unpaidList reopens my orders to
 * read its unpaid page. Before each test, orders and coupons are reseeded and user 1 logs in.
 */
package com.solrera.jklm.order

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.ApiConfig
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.me.MyOrderAc
import com.solrera.jklm.v.ac.me.OrderPayAc
import com.solrera.jklm.v.ac.order.ConfirmOrderAc
import com.solrera.jklm.v.ac.order.PaySucAc
import com.solrera.jklm.v.fm.me.MyOrderFm
import com.solrera.jklm.v.fm.server.PayWebFm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.OrderEndpoints
import win.zwping.code.cview.MenuBar
import win.zwping.code.review.PTextView
import java.time.Duration

/** Buying a course: confirm with a coupon, pay (unpaid by the stand-in), my orders, paid by the test, cancel. */
@RunWith(RobolectricTestRunner::class)
class OrderTest {
    private lateinit var token: String

    @Before
    fun user() {
        TestServer.start()
        Login.reseed("orders"); Login.reseed("cards")
        token = Login.asUser("1")
    }

    private fun confirm(courseId: String): ConfirmOrderAc {
        // Type 1 on the intent orders a course, the same order_type that LearningTest sends when
        // buying one.
        val intent = Intent(RuntimeEnvironment.getApplication(), ConfirmOrderAc::class.java).putExtra("id", courseId).putExtra("type", 1)
        return Screens.start(intent).also { TestServer.awaitHttp() } as ConfirmOrderAc
    }

    /** The pay page returns to the app (Alipay's return address); PayWebFm then asks pay-confirm. */
    private fun returnFromPayPage(ac: FragmentActivity) {
        // Runs what the main looper has queued and waits for the pay request, so the pay fragment
        // is in place.
        shadowOf(Looper.getMainLooper()).idle(); TestServer.awaitHttp()
        val fm = ac.supportFragmentManager.findFragmentById(R.id.frame_layout) as PayWebFm
        // the pay page the server gave was loaded
        assertTrue(fm.requireView().findViewById<View>(R.id.web_view).contentDescription.toString().endsWith("channel=alipay"))
        // Hands the fragment the app's own return address with a trade number, as the pay page
        // would on leaving.
        fm.aliPay("${ApiConfig.baseUrl()}/alipay/return_url?out_trade_no=1")
        // 600 ms of main-looper time lets the delayed pay-confirm run before its request is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        TestServer.awaitHttp()
    }

    private fun unpaidList(): RecyclerView {
        val ac = Screens.start(Intent(RuntimeEnvironment.getApplication(), MyOrderAc::class.java)) as MyOrderAc
        TestServer.awaitHttp()
        // Type 0 picks the unpaid page among the order fragments.
        val fm = ac.supportFragmentManager.fragments.first { it is MyOrderFm && it.type == 0 }
        return fm.requireView().findViewById(R.id.prv)
    }

    /**
     * Only rows laid out as children of the list are read, and a row without a title view is
     * skipped.
     */
    private fun titles(rv: RecyclerView) = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<PTextView>(R.id.title_ptv)?.text?.toString() }

    @Test
    fun buyLeavesItUnpaidUntilPaidThenTheCourseIsBought() {
        Shop.installPayApps()
        // Taking coupon t1 gives the confirm screen a coupon to apply.
        Shop.call(token, "api/card/take", "id" to "t1")
        val confirm = confirm("1")
        assertEquals("Basic nursing intensive", confirm.findViewById<PTextView>(R.id.p_title_ptv).text.toString())
        // the 20 coupon is chosen: 99 - 20
        assertEquals("-￥20.00", confirm.findViewById<MenuBar>(R.id.use_coupon_mb).contentPtv.text.toString())
        // The amount to pay is shown without the currency sign.
        assertEquals("79.00", confirm.findViewById<PTextView>(R.id.coin_ptv).text.toString())

        Shop.click(confirm, R.id.pay_ly)
        Shop.popup().findViewById<View>(R.id.alipay_ly).performClick()
        TestServer.awaitHttp()
        returnFromPayPage(confirm)
        // An unpaid return closes the confirm screen and opens the order-pay screen.
        assertTrue(confirm.isFinishing)
        val pay = Screens.next() as OrderPayAc
        TestServer.awaitHttp()
        assertEquals("Basic nursing intensive", pay.findViewById<PTextView>(R.id.title_ptv1).text.toString())

        val list = unpaidList()
        assertEquals(listOf("Basic nursing intensive"), titles(list))
        // User 1 must hold just this one order; single fails if a second was created.
        val num = OrderEndpoints.orders(TestServer.start(), "1").single().get("order_num").asString
        synchronized(TestServer.start()) { OrderEndpoints.markPaid(TestServer.start(), num) }

        // The unpaid row's pay button reopens the pay screen for the same order, which is now paid
        // on the server.
        list.getChildAt(0).findViewById<View>(R.id.to_pay_ptv).performClick()
        val again = Screens.next() as OrderPayAc
        TestServer.awaitHttp()
        Shop.click(again, R.id.to_pay_ly)
        Shop.popup().findViewById<View>(R.id.alipay_ly).performClick()
        returnFromPayPage(again)
        // With the order paid, the same return lands on the success screen.
        val suc = Screens.next() as PaySucAc
        TestServer.awaitHttp()
        Shop.click(suc, R.id.study_ptv)
        val course = Screens.next() as CourseDeAc
        TestServer.awaitHttp(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); TestServer.awaitHttp() // the detail is asked 200 ms after start
        // the course detail shows it bought
        assertEquals("立即学习", course.findViewById<PTextView>(R.id.join_study_ptv).text.toString())
        // the coupon went with the paid order
        assertEquals("1", OrderEndpoints.orders(TestServer.start(), "1").single().get("order_status").asString)
    }

    @Test
    fun cancellingAnUnpaidOrderRemovesIt() {
        Shop.installPayApps()
        val confirm = confirm("2")
        Shop.click(confirm, R.id.pay_ly)
        Shop.popup().findViewById<View>(R.id.alipay_ly).performClick()
        TestServer.awaitHttp()
        returnFromPayPage(confirm)
        val pay = Screens.next() as OrderPayAc
        TestServer.awaitHttp()
        assertEquals(listOf("Internal medicine nursing"), titles(unpaidList()))

        // Cancelling asks for confirmation in a popup before the order is removed.
        Shop.click(pay, R.id.cancel_order_ptv)
        Shop.clickInPopup("确定")
        assertTrue(pay.isFinishing)
        assertEquals(emptyList<String>(), titles(unpaidList()))
    }
}
