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
    fun buy(token: String, id: String, type: Int = 1) {
        val server = TestServer.start()
        val body = FormBody.Builder().add("token", token).add("id", id).add("order_type", type.toString()).build()
        val answer = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api/order/create").post(body).build())
            .execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
        synchronized(server) { OrderEndpoints.markPaid(server, (answer["data"] as JsonObject)["order_num"].asString) }
    }

    /** The position the player reports for a video of the course [gid] (seconds). */
    fun played(token: String, video: String, gid: String, seconds: Int) {
        val body = FormBody.Builder().add("token", token).add("resource_id", video).add("gid", gid).add("progress", seconds.toString()).build()
        OkHttpClient().newCall(Request.Builder().url(TestServer.start().baseUrl() + "api/course/progress").post(body).build()).execute().close()
    }
}
