package com.solrera.jklm.g2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import com.lzy.okgo.OkGo
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.v.ac.login.ForgetPswAc
import com.solrera.jklm.v.ac.login.RegisterAc
import com.solrera.jklm.v.ac.me.SettingAc
import com.solrera.jklm.v.cv.LoginPop
import app.common.AppHelper
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** Step 7: register, log out, log in (a wrong password first), reset the password, log in with the new one. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication() as Application

    @Before
    fun setUp() {
        server = TestServer.start()
        Login.reseed("users")
        Login.reseed("accounts")
        // region and direction chosen before signing up (the first-use path)
        Prefs.put("jdoe_region", "1")
        Prefs.put("jdoe_profession", "1")
        Prefs.put("jdoe_direction", "11")
    }

    private fun type(a: Activity, id: Int, text: String?) = a.findViewById<PEditText>(id).setText(text)

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        TestServer.awaitHttp()
    }

    private fun nextOf(cls: Class<out Activity>): Activity {
        val a = Screens.next()!!
        assertEquals(cls, a.javaClass)
        TestServer.awaitHttp()
        return a
    }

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
        type(reg1, R.id.verify_code_pet, if (code == "0000") "1111" else "0000")
        type(reg1, R.id.psw_pet, "secret1")
        click(reg1, R.id.login_ly)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertNull(Prefs.getString("app_token"))

        type(reg1, R.id.verify_code_pet, code)
        click(reg1, R.id.login_ly)
        val token = Prefs.getString("app_token")
        assertNotNull(token)
        assertEquals(token, OkGo.getInstance().commonParams.urlParamsMap["token"]?.get(0))
        assertTrue(reg1.isFinishing)
        assertEquals("11", StubServer.find(server.state.getAsJsonArray("users"), "phone", phone).get("direction_id").asString)

        AppHelper.logout()
        assertNull(Prefs.getString("app_token"))
        shadowOf(app).clearNextStartedActivities()

        // the pop needs a screen under it
        Screens.start(Intent(app, SettingAc::class.java))
        login(phone, "wrong-pass")
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertNull(Prefs.getString("app_token"))
        val pop = login(phone, "secret1")
        assertNotNull(Prefs.getString("app_token"))
        assertTrue(!pop.isShowing)

        AppHelper.logout()
        shadowOf(app).clearNextStartedActivities()
        val forget = Screens.start(Intent(app, ForgetPswAc::class.java))
        type(forget, R.id.phone_pet, phone)
        click(forget, R.id.login_ly)
        val forget1 = nextOf(com.solrera.jklm.v.ac.login.ForgetPsw1Ac::class.java)
        type(forget1, R.id.verify_code_pet, AccountEndpoints.smsCode(server, phone))
        type(forget1, R.id.psw_pet, "secret2")
        click(forget1, R.id.login_ly)
        assertTrue(forget1.isFinishing)
        assertTrue(forget.isFinishing)

        login(phone, "secret1")
        assertNull(Prefs.getString("app_token"))
        login(phone, "secret2")
        assertNotNull(Prefs.getString("app_token"))
    }
}
