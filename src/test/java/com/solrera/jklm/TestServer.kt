/*
 * Gives every test the stub server at the address the app is built with, and a way to wait for its
 * answers. start takes the port from R.string.api_base_url. awaitHttp polls OkGo's OkHttp
 * dispatcher, idles the main looper, and repeats while the callbacks have started new calls.
 */
package com.solrera.jklm

import android.net.Uri
import android.os.Looper
import com.lzy.okgo.OkGo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Shared test helper: the server stand-in started once per JVM on the port of R.string.api_base_url, and
 * [awaitHttp], which waits for OkHttp's answers and then runs what they posted to the main looper.
 */
object TestServer {
    fun start(): StubServer {
        val app = RuntimeEnvironment.getApplication()
        val port = Uri.parse(app.getString(R.string.api_base_url)).port
        return StubServer.start(port)
    }

    /** Waits until no OkHttp call is queued or running, idling the main looper, until both are quiet. */
    fun awaitHttp(timeoutMs: Long = 10_000) {
        val dispatcher = OkGo.getInstance().okHttpClient.dispatcher()
        val end = System.currentTimeMillis() + timeoutMs
        do {
            // Fails once the timeout has passed with calls still open. Idling may post new
            // requests, so the outer loop checks the dispatcher again.
            while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                check(System.currentTimeMillis() < end) { "no HTTP answer within $timeoutMs ms" }
                Thread.sleep(5)
            }
            shadowOf(Looper.getMainLooper()).idle()
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0)
    }
}
