/*
 * Shared helpers of the order, coupon and points tests, built on Robolectric shadows and a direct
 * OkHttp client. The click helpers wait for the test server's requests after each click, so the
 * next check sees the server's answer. call reaches the same server as the app while bypassing the
 * app.
 */
package com.solrera.jklm.order

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.TestServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers of the order, card and points tests: the last popup, a pay app installed, a direct call. */
object Shop {
    /**
     * Read on each use, so it follows the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    fun popup(): View = shadowOf(app as Application).latestPopupWindow.contentView

    /** Clicks the view showing [text] in the last popup, then waits for what it asked the server. */
    fun clickInPopup(text: String) {
        // When the text is missing, the failure lists every text in the popup to show what was
        // there.
        val view = Login.findText(popup(), text) ?: throw AssertionError("no \"$text\" in the popup: " + texts(popup()))
        view.performClick()
        TestServer.awaitHttp()
    }

    /**
     * Collects texts depth-first in child order; views that are neither a text nor a group add
     * nothing.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun click(ac: Activity, id: Int) {
        ac.findViewById<View>(id).performClick()
        TestServer.awaitHttp()
    }

    /** Makes WeChat and Alipay look installed, as PayWebFm checks them. */
    fun installPayApps() {
        // The package is installed in Robolectric's package manager, and an activity is registered
        // for the pay scheme's intent, so both checks find an app.
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; versionName = "8.0.0" })
        val alipay = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        pm.addResolveInfoForIntent(alipay, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "AlipayEntry" }
        })
    }

    /** The stand-in's answer to a direct call (what a test does on the server's side). */
    fun call(token: String, path: String, vararg params: Pair<String, String>): JsonObject {
        // Works like a direct call from the app's side, but the token is passed in rather than
        // kept in a field.
        val body = FormBody.Builder().apply { add("token", token); params.forEach { add(it.first, it.second) } }.build()
        val answer = OkHttpClient().newCall(Request.Builder().url(app.getString(R.string.api_base_url) + path).post(body).build()).execute()
        return JsonParser.parseString(answer.body()!!.string()).asJsonObject
    }
}
