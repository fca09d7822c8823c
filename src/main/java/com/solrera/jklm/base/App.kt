/*
 * Application entry point. initApp installs multidex, prefs, sharing, push and crash reporting,
 * then configures the global Http layer. Every request carries common params captured from prefs
 * at startup and goes through a cookie-persisting OkHttp client with a logging interceptor. The
 * SuccessCallback routes each result: code 0 succeeds, 4001 logs the user out, and any other code
 * is an error. Failures also build an error-log request through saveErrorLog. A dispatcher
 * listener keeps the companion's loggedIn flag in step with the active state.
 */
package com.solrera.jklm.base

import android.content.pm.ApplicationInfo
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import app.common.AppHelper
import app.helper.ShareUtils
import cn.jpush.android.api.JPushInterface
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.SPCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.tencent.bugly.crashreport.CrashReport
import com.solrera.jklm.bean.BaseBean
import core.lib.app.Prefs as Frame
import common.frame.http.Http
import common.frame.http.RequestBuilder
import common.frame.http.SuccessCallback
import app.ui.base.BaseFragment
import common.utils.AppUtils
import common.utils.ToastUtils
import java.nio.charset.Charset
import java.util.logging.Level
import okhttp3.OkHttpClient
import okio.Buffer
import win.zwping.code.Util
import win.zwping.code.basic.BasicApp

class App : BasicApp() {

    override fun initApp() {
        // Runs first so that classes in secondary dex files are loadable by the SDK setups below.
        MultiDex.install(this)

        Frame.init(this)

        // 第三方框架初始化
        ShareUtils.init(this)
        // -1 is AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, so the theme follows the system
        // setting.
        AppCompatDelegate.setDefaultNightMode(-1)
        //极光SDK debug
        JPushInterface.setDebugMode(true)
        //初始化
        JPushInterface.init(this)
        //bugly
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)

        // 全局请求公参
        val headerParams = HttpParams()
        headerParams.put("device", "android")
        headerParams.put("version", AppUtils.getVersionName())
        // Region and profession default to "0" when unset. These values, like the token, are read
        // only here, so the params hold whatever prefs contained at startup.
        headerParams.put("region", Frame.get("jdoe_region", "0") as String?)
        headerParams.put("profession", Frame.get("jdoe_profession", "0") as String?)
        headerParams.put("token", Frame.get<String?>("app_token"))
        // 请求统一logger
        val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor("http")
        // BODY logs full request and response bodies, tokens included, so it is used only in debuggable builds.
        loggingInterceptor.setPrintLevel(if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        loggingInterceptor.setColorLevel(Level.WARNING)
        // 请求统一处理
        Http.init(this, object : SuccessCallback<BaseBean>() {
            override fun showProgress(o: Any?, msg: CharSequence?) {
                // Only BaseAc and BaseFragment tags get a progress indicator; other tag objects
                // are ignored.
                if (o is BaseAc) o.showProgress(msg)
                if (o is BaseFragment) o.showProgress(msg)
            }

            override fun hideProgress(o: Any?) {
                if (o is BaseAc) o.hideProgress()
                if (o is BaseFragment) o.hideProgress()
            }

            override fun onCache(build: RequestBuilder<BaseBean>) {
                // A cached response counts only when its code is 0. Any other code calls neither
                // cacheSuccess nor error.
                val bean = build.bean!!
                // 状态码: 0 成功
                if (bean.code == 0)
                    build.cacheSuccess()
            }

            override fun onSuccess(build: RequestBuilder<BaseBean>, response: Response<String>?) {
                val bean = build.bean!!
                when (bean.code) {
                    0 -> build.success()
                    // 4001 shows the server message and logs the user out without calling
                    // build.error(), so the caller's error path does not run.
                    4001 -> {
                        saveErrorLog(response)
                        ToastUtils.show(bean.info)
                        AppHelper.instance.logout()
                    }
                    else -> {
                        saveErrorLog(response)
                        ToastUtils.show(build.bean!!.info)
                        build.error()
                    }
                }
            }

            override fun onError(build: RequestBuilder<BaseBean>, response: Response<String>?) {
                saveErrorLog(response)
                build.error()
            }
        }).setOkHttpClient(OkHttpClient.Builder()
                .cookieJar(CookieJarImpl(SPCookieStore(this)))
                .addInterceptor(loggingInterceptor)
                .build())
                .addCommonParams(headerParams)

        // The "apx" listener mirrors the active and inactive states into loggedIn, which
        // isLoggedIn and isLogin read.
        Util.getDispatcher().addListener("apx", object : Util.StateListener {
            override fun onActive() {
                setLoggedIn(true)
            }

            override fun onInactive() {
                setLoggedIn(false)
            }
        })
    }

    /**
     * 上报错误信息
     */
    private fun saveErrorLog(response: Response<String>?) {
        val request = response?.rawResponse?.request()
        // The body is written from a rebuilt request into an okio Buffer so it can be read as text
        // below. A request without a body leaves the buffer empty.
        val copy = response?.rawResponse?.request()?.newBuilder()?.build()
        val requestBuffer = Buffer()
        copy?.body()?.writeTo(requestBuffer)
        var url = request?.url()?.toString()
        // Skipping the log endpoint's own URL keeps a failing report from triggering a report of
        // itself.
        if (url == "https://logs.example/log/saveerror") {
            // ignore the error log report request
            return;
        }
        val request1 = Http.create<BaseBean>("errorLog", "https://logs.example/log/saveerror", BaseBean())
        // Packs the URL, the UTF-8 request body and the response body, separated by CRLF.
        request1.param("data", "url: ${request?.url()}\r\n body: " + requestBuffer.readString(Charset.forName("UTF-8")) + "\r\n response: ${response?.body()}")
        request1.param("type", 2)
    }

    override fun exitApp() {
    }

    companion object {
        private var loggedIn: Boolean = false

        fun isLoggedIn(): Boolean {
            return loggedIn
        }

        // JReceiver reads it as App.isLogin
        val isLogin: Boolean get() = isLoggedIn()

        fun setLoggedIn(loggedIn: Boolean) {
            this.loggedIn = loggedIn
        }
    }
}
