/*
 * Creates orders and progress for the course tests by posting forms straight to the test server,
 * outside the app's screens. buy creates an order and then marks it paid in the server's state
 * while holding the server's monitor; played reports a position. Both go through post, which adds
 * the token and parses the JSON answer.
 */
package com.solrera.jklm.course

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solrera.jklm.TestServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import stubserver.OrderEndpoints

/** Test helper of the course tests: a paid order made through the stand-in, then paid by the test (billing never pays). */
object Orders {
    /**
     * type defaults to 1, the course order type; the tests pass 3 for a question bank.
     */
    fun buy(token: String, id: String, type: Int = 1) {
        val answer = post(token, "api/order/create", "id" to id, "order_type" to type.toString())
        val server = TestServer.start()
        // An answer with no data object or no order_num throws here before anything is marked
        // paid.
        synchronized(server) { OrderEndpoints.markPaid(server, (answer["data"] as JsonObject)["order_num"].asString) }
    }

    /** The position the player reports for a video of the course [gid] (seconds). */
    fun played(token: String, video: String, gid: String, seconds: Int) {
        post(token, "api/course/progress", "resource_id" to video, "gid" to gid, "progress" to seconds.toString())
    }

    /** A signed-in form post to the stand-in; its answer. */
    private fun post(token: String, path: String, vararg params: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().add("token", token).apply { params.forEach { add(it.first, it.second) } }.build()
        // A new client is made for every call; execute blocks until the answer arrives, and use
        // closes the response.
        return OkHttpClient().newCall(Request.Builder().url(TestServer.start().baseUrl() + path).post(body).build())
            .execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }
}
