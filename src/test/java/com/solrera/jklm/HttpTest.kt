/*
 * Sends requests built with the app's Http wrapper to the stub server started in setUp, and checks
 * which of the success and error callbacks fire. Each request runs asynchronously. Every test
 * therefore calls TestServer.awaitHttp before asserting, because the callbacks run only after
 * OkHttp has answered and the main looper has been idled.
 */
package com.solrera.jklm

import app.common.ApiConfig
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.me.AboutBean
import common.frame.http.Http
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Requests from the app's own code to the server stand-in, through App's SuccessCallback (App runs Http.init). */
@RunWith(RobolectricTestRunner::class)
class HttpTest {
    /**
     * Counted by the callbacks. JUnit builds a new instance for each test, so both counters start
     * at zero.
     */
    private var successes = 0
    private var errors = 0

    @Before
    fun setUp() {
        TestServer.start()
    }

    @Test
    fun successFillsTheBean() {
        var about: AboutBean? = null
        Http.request(this, ApiConfig.about(), AboutBean()).success { about = it }.execute()
        TestServer.awaitHttp()
        // A null here means the success callback never ran.
        assertEquals("JKLM", about?.data?.name)
    }

    @Test
    fun otherCodeRunsTheErrorPath() {
        Http.request(this, ApiConfig.api.getAccountLoginUrl(), BaseBean()).param("phone", "nobody")
            .success { successes++ }.error { errors++ }.execute()
        TestServer.awaitHttp()
        assertEquals(0, successes)
        assertEquals(1, errors)
    }

    @Test
    fun cachedAnswerWithNonZeroCodeIsSkipped() {
        repeat(2) {
            Http.request(this, ApiConfig.api.getAccountLoginUrl(), BaseBean()).param("phone", "cached").cache()
                .success { successes++ }.error { errors++ }.execute()
            TestServer.awaitHttp()
        }
        // the second request read the first (code 1001) answer from the cache: skipped, only the network answer counted
        assertEquals(0, successes)
        assertEquals(2, errors)
    }
}
