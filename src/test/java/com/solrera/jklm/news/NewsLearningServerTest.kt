package com.solrera.jklm.news

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.TestServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.LearningEndpoints

/** The rules the news and my-learning screens rest on, asked of the server stand-in directly. */
@RunWith(RobolectricTestRunner::class)
class NewsLearningServerTest {
    private val token = "token-user-1"

    private fun call(path: String, vararg params: Pair<String, String>): JsonObject {
        val base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url)
        val body = FormBody.Builder().apply { add("token", token); params.forEach { add(it.first, it.second) } }.build()
        val answer = OkHttpClient().newCall(Request.Builder().url(base + path).post(body).build()).execute()
        return JsonParser.parseString(answer.body()!!.string()).asJsonObject
    }

    @Test
    fun likeCountsAndEmptyCommentIsRefused() {
        TestServer.start()
        Login.reseed("news")
        val before = call("api/news/detail", "id" to "4").getAsJsonObject("data")
        assertEquals(0, before.get("admire").asInt)
        call("api/news/admire", "id" to "4", "mode" to "1")
        val after = call("api/news/detail", "id" to "4").getAsJsonObject("data")
        assertEquals(1, after.get("admire").asInt)
        assertEquals("1", after.getAsJsonObject("detail").get("admire").asString)

        assertTrue(call("api/news/comment", "id" to "4", "comment" to "  ").get("code").asInt != 0)
        assertEquals(0, call("api/news/comment", "id" to "4", "comment" to "Useful").get("code").asInt)
        val list = call("api/news/comments", "id" to "4").getAsJsonObject("data").getAsJsonArray("list_info")
        assertEquals("Useful", list[0].asJsonObject.get("comment").asString)
    }

    @Test
    fun studyHistoryFollowsProgressReportsAndDeletes() {
        val server = TestServer.start()
        synchronized(server) { LearningEndpoints.recordProgress(server, "1", "1", "111", 390) }
        val list = call("api/study/list").getAsJsonObject("data").getAsJsonArray("list_info")
        val entry = list.first { it.asJsonObject.get("vid").asString == "111" }.asJsonObject
        assertEquals(390, entry.get("progress").asLong)
        val stats = call("api/study/statistics").getAsJsonObject("data")
        assertTrue(stats.getAsJsonObject("record").getAsJsonObject("today").get("value").asInt >= 6)

        call("api/study/delete", "id" to entry.get("id").asString)
        val left = call("api/study/list").getAsJsonObject("data").getAsJsonArray("list_info")
        assertTrue(left.none { it.asJsonObject.get("vid").asString == "111" })
    }
}
