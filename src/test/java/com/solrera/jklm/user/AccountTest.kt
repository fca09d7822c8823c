/*
 * Walks the account flows end to end under Robolectric: screens and popups are driven by clicks
 * and typed text, and each network step is followed by a wait on the stub server. Results are
 * checked in three places: the stored token, OkGo's common params and the server's own user
 * records. SMS codes are read back from the stub through AccountEndpoints.smsCode, so no test
 * knows a code in advance. Every test starts signed out with region, profession and direction
 * already stored, and a test that needs the first-use path removes those prefs itself.
 */
package com.solrera.jklm.user

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.OkGo
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.v.ac.login.ForgetPswAc
import com.solrera.jklm.v.ac.exam.SimulateAc
import com.solrera.jklm.v.ac.login.RegisterAc
import com.solrera.jklm.v.ac.login.SelectRegionAc
import com.solrera.jklm.v.ac.main.SelectMajorAc
import com.solrera.jklm.v.ac.me.SettingAc
import com.solrera.jklm.v.ac.news.NewsDeAc
import com.solrera.jklm.v.cv.LoginPop
import com.solrera.jklm.v.fm.main.MeFm
import app.common.AppHelper
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.AccountEndpoints
import stubserver.StubServer
import win.zwping.code.review.PEditText
import win.zwping.code.review.PTextView

/**
 * Register, log out, log in (a wrong password first), reset the password, log in with the new one;
 * a new phone registered from the Me tab picks region and direction; SMS-code login; a signed-out share asks for the login;
 * a signed-out list of mock exams opens with no toast.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Kept from setUp so tests read codes and stored users from the same server instance they talk
     * to.
     */
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication() as Application

    @Before
    fun setUp() {
        server = TestServer.start()
        // Reseeding users and accounts gives each test the same starting records, whatever earlier
        // tests registered.
        Login.reseed("users")
        Login.reseed("accounts")
        // region and direction chosen before signing up (the first-use path)
        Prefs.put("jdoe_region", "1")
        Prefs.put("jdoe_profession", "1")
        Prefs.put("jdoe_direction", "11")
        // signed out, as a new user
        Prefs.remove("app_token")
        OkGo.getInstance().commonParams.remove("token")
        Screens.pastFirstUse()
    }

    private fun type(a: Activity, id: Int, text: String?) = a.findViewById<PEditText>(id).setText(text)

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        // Waiting after the click lets any request the click started answer before the next
        // assertion.
        TestServer.awaitHttp()
    }

    /**
     * Fails at once if the next started screen has another class, then waits for the requests that
     * screen makes as it opens.
     */
    private fun nextOf(cls: Class<out Activity>): Activity {
        val a = Screens.next()!!
        assertEquals(cls, a.javaClass)
        TestServer.awaitHttp()
        return a
    }

    /**
     * A RecyclerView only makes view holders for rows it has laid out. Measuring it and laying it
     * out in a tall 1080x4000 box makes its first rows reachable through
     * findViewHolderForAdapterPosition.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    private fun meName(me: MeFm) = me.requireView().findViewById<PTextView>(R.id.name_ptv).text.toString()

    @Test
    fun newPhoneRegisteredFromTheMeTabPicksRegionAndDirection() {
        // With these three prefs gone, finishing registration has no direction to use, which sends
        // the flow to the major screen.
        Prefs.remove("jdoe_region"); Prefs.remove("jdoe_profession"); Prefs.remove("jdoe_direction")
        val phone = "13911113333"
        val me = Screens.meTab()
        me.requireView().findViewById<View>(R.id.user_ly).performClick()
        // The Me tab's user row shows the login popup, and its 注册 text is clicked to open
        // registration.
        Pops.click("注册")
        val reg = nextOf(RegisterAc::class.java)
        type(reg, R.id.phone_pet, phone)
        click(reg, R.id.login_ly)
        val reg1 = nextOf(com.solrera.jklm.v.ac.login.Register1Ac::class.java)
        type(reg1, R.id.verify_code_pet, AccountEndpoints.smsCode(server, phone))
        type(reg1, R.id.psw_pet, "secret1")
        click(reg1, R.id.login_ly)
        // no direction kept: the major screen, the region screen first
        val major = nextOf(SelectMajorAc::class.java) as SelectMajorAc
        val region = nextOf(SelectRegionAc::class.java)
        laidOut(region.findViewById(R.id.prv)).findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 北京
        TestServer.awaitHttp()
        val page = major.supportFragmentManager.fragments.first { it.isAdded }.requireView()
        // Row 1 of the major page is the first profession, whose nested list holds its directions;
        // the first of these is clicked.
        val dirs = laidOut(page.findViewById(R.id.prv)).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.content_prv)
        laidOut(dirs).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.dir_ptv).performClick()
        TestServer.awaitHttp()
        // Picking a direction closes the major screen. The Me tab then shows the new user's name,
        // which ends with the phone's last four digits, 3333.
        assertTrue(major.isFinishing)
        assertEquals("用户3333", meName(me))
        val user = StubServer.find(server.state.getAsJsonArray("users"), "phone", phone)
        // The server record keeps the region, profession and direction picked on screen, each as a
        // string id.
        assertEquals(listOf("1", "1", "11"), listOf("region_id", "profession_id", "direction_id").map { user.get(it).asString })
    }

    @Test
    fun smsCodeLoginFromAFreshPopup() {
        val me = Screens.meTab()
        me.requireView().findViewById<View>(R.id.user_ly).performClick()
        val pop = Pops.content()
        // Switching to SMS login shows the get-code button, and the code is then typed into the
        // same password field.
        pop.findViewById<View>(R.id.sms_login_ptv).performClick() // 短信验证码登录, the password field empty
        assertEquals(View.VISIBLE, pop.findViewById<View>(R.id.get_sms_pbtn).visibility)
        pop.findViewById<PEditText>(R.id.account_pet).setText("13800000001")
        pop.findViewById<View>(R.id.get_sms_pbtn).performClick()
        TestServer.awaitHttp()
        pop.findViewById<PEditText>(R.id.psw_pet).setText(AccountEndpoints.smsCode(server, "13800000001"))
        pop.findViewById<View>(R.id.login_ly).performClick()
        // The settle and second wait let a delayed step after login finish its own requests before
        // the name is read.
        TestServer.awaitHttp(); Screens.settle(600); TestServer.awaitHttp()
        assertNotNull(Prefs.getString("app_token"))
        assertEquals("Student One", meName(me))
    }

    @Test
    fun signedOutShareAsksForTheLoginAndItsPrefetchDoesNot() {
        // Read fresh on each call, so it gives the newest popup at that moment.
        val latest = { shadowOf(app).latestPopupWindow }
        val simulate = Screens.start(Intent(app, SimulateAc::class.java))
        TestServer.awaitHttp()
        assertNull(latest())
        // After the mock-exam list loads while signed out there is no popup and no toast, so the
        // share prefetch it makes stays silent.
        assertNull(ShadowToast.getTextOfLatestToast()) // the quiet prefetch of the share is answered
        val paper = laidOut(simulate.findViewById(R.id.prv)).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Mock exam 1", paper.findViewById<PTextView>(R.id.major_ptv).text.toString())
        paper.performClick() // the prefetched share: the share-or-buy popup; buying asks for the login
        // Buying from the share-or-buy popup starts another screen, and the login toast appears
        // once that screen's requests have answered.
        latest()!!.contentView.findViewById<View>(R.id.buy_ptv).performClick()
        Screens.next()
        TestServer.awaitHttp()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        // Kept so later steps can tell whether a new popup was shown.
        val first = latest()

        NewsDeAc.to("4")
        val news = Screens.next()!!
        TestServer.awaitHttp()
        // Opening the news screen adds no popup, so its prefetch does not ask for a login.
        assertSame(first, latest())
        news.findViewById<View>(R.id.wechat_ly).performClick()
        TestServer.awaitHttp()
        assertNotSame(first, latest())
        // Tapping the WeChat share does show a new popup: the login one, known by its SMS-login
        // control.
        assertNotNull(latest().contentView.findViewById<View>(R.id.sms_login_ptv))
    }

    /**
     * Builds a fresh LoginPop each time and submits the given phone and password; a screen must
     * already be started for it to show on.
     */
    private fun login(phone: String, pass: String): LoginPop {
        val pop = LoginPop()
        pop.showPopupWindow()
        pop.findViewById<PEditText>(R.id.account_pet).setText(phone)
        pop.findViewById<PEditText>(R.id.psw_pet).setText(pass)
        pop.findViewById<View>(R.id.login_ly).performClick()
        TestServer.awaitHttp()
        return pop
    }

    @Test
    fun registerLogoutLoginAndReset() {
        val phone = "13911112222"
        val reg = Screens.start(Intent(app, RegisterAc::class.java))
        TestServer.awaitHttp()
        type(reg, R.id.phone_pet, phone)
        click(reg, R.id.login_ly)
        val reg1 = nextOf(com.solrera.jklm.v.ac.login.Register1Ac::class.java)
        val code = AccountEndpoints.smsCode(server, phone)
        // Whatever code the server issued, the other of 0000 and 1111 is typed, so the first
        // submit always uses a wrong code.
        type(reg1, R.id.verify_code_pet, if (code == "0000") "1111" else "0000")
        type(reg1, R.id.psw_pet, "secret1")
        click(reg1, R.id.login_ly)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertNull(Prefs.getString("app_token"))

        type(reg1, R.id.verify_code_pet, code)
        click(reg1, R.id.login_ly)
        val token = Prefs.getString("app_token")
        assertNotNull(token)
        // The new token is also placed in OkGo's common params under "token", so later requests
        // send it.
        assertEquals(token, OkGo.getInstance().commonParams.urlParamsMap["token"]?.get(0))
        assertTrue(reg1.isFinishing)
        // A signup made with the prefs from setUp stores direction 11 on the server.
        assertEquals("11", StubServer.find(server.state.getAsJsonArray("users"), "phone", phone).get("direction_id").asString)

        AppHelper.logout()
        assertNull(Prefs.getString("app_token"))
        // Cleared so later reads of started activities are not answered by screens from the
        // signup.
        shadowOf(app).clearNextStartedActivities()

        // the pop needs a screen under it
        Screens.start(Intent(app, SettingAc::class.java))
        login(phone, "wrong-pass")
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertNull(Prefs.getString("app_token"))
        val pop = login(phone, "secret1")
        assertNotNull(Prefs.getString("app_token"))
        // The correct password stores a token and closes the popup.
        assertTrue(!pop.isShowing)

        AppHelper.logout()
        shadowOf(app).clearNextStartedActivities()
        val forget = Screens.start(Intent(app, ForgetPswAc::class.java))
        type(forget, R.id.phone_pet, phone)
        click(forget, R.id.login_ly)
        val forget1 = nextOf(com.solrera.jklm.v.ac.login.ForgetPsw1Ac::class.java)
        // The code screen names the phone the code was sent to.
        assertEquals("验证码已发送至 $phone", forget1.findViewById<android.widget.TextView>(R.id.sent_ptv).text.toString())
        type(forget1, R.id.verify_code_pet, AccountEndpoints.smsCode(server, phone))
        type(forget1, R.id.psw_pet, "secret2")
        click(forget1, R.id.login_ly)
        assertTrue(forget1.isFinishing)
        // Setting the new password closes both reset screens.
        assertTrue(forget.isFinishing)

        login(phone, "secret1")
        // After the reset the old password no longer signs in; only the new one does.
        assertNull(Prefs.getString("app_token"))
        login(phone, "secret2")
        assertNotNull(Prefs.getString("app_token"))
    }
}
