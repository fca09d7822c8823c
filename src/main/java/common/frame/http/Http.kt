/*
 * Starts every request of the app and cancels requests by owner. init stores the app-wide
 * SuccessCallback, which each RequestBuilder reads when it sends, and then initialises OkGo,
 * returning it for further setup. The many factory names all build the same RequestBuilder; post
 * also marks it as POST. The owner becomes the OkGo tag in RequestBuilder.execute, and cancel
 * matches that tag.
 */
package common.frame.http

import android.app.Application
import android.content.Context
import com.lzy.okgo.OkGo

/**
 * Entry point of the app's requests: each factory makes a [RequestBuilder] for (owner, url, bean); the owner is
 * the request's tag (for [cancel]) and gets the loading through the global [SuccessCallback].
 */
object Http {
    /**
     * While this is null, a request shows no loading and runs its own success or error callback
     * directly.
     */
    internal var global: SuccessCallback<*>? = null

    @JvmStatic
    fun init(app: Application, callback: SuccessCallback<*>): OkGo {
        // Stored first, so the handler is in place before any request is sent.
        global = callback
        return OkGo.getInstance().init(app)
    }

    @JvmStatic
    fun <T> create(owner: Any?, url: String?, bean: T): RequestBuilder<T> = RequestBuilder(owner, url, bean)

    /**
     * Lets Kotlin callers write Http(owner, url, bean).
     */
    operator fun <T> invoke(owner: Any?, url: String?, bean: T): RequestBuilder<T> = create(owner, url, bean)

    @JvmStatic
    fun <T> request(owner: Any?, url: String?, bean: T): RequestBuilder<T> = create(owner, url, bean)

    @JvmStatic
    fun <T> newRequest(owner: Any?, url: String?, bean: T): RequestBuilder<T> = create(owner, url, bean)

    @JvmStatic
    fun <T> newFragmentRequest(owner: Any?, url: String?, bean: T): RequestBuilder<T> = create(owner, url, bean)

    @JvmStatic
    fun <T> with(owner: Any?, url: String?, bean: T): RequestBuilder<T> = create(owner, url, bean)

    @JvmStatic
    fun <T> build(owner: Any?, url: String?, bean: T): RequestBuilder<T> = create(owner, url, bean)

    @JvmStatic
    fun <T> beCan(owner: Any?, url: String?, bean: T): RequestBuilder<T> = create(owner, url, bean)

    /** A request sent as POST. */
    @JvmStatic
    fun <T> post(owner: Any?, url: String?, bean: T): RequestBuilder<T> = create(owner, url, bean).post()

    /** Cancels the owner's requests still under way. */
    @JvmStatic
    fun cancel(owner: Any?) {
        // Matches the tag that execute sets from the owner, so only requests built with this same
        // owner are cancelled.
        OkGo.getInstance().cancelTag(owner)
    }
}

/** A request owned by this context. */
fun <T> Context.http_spr(url: String?, bean: T): RequestBuilder<T> = Http.create(this, url, bean)

/** A request (owner, url, bean), as [Http.create]. */
fun <T> http(owner: Any?, url: String?, bean: T): RequestBuilder<T> = Http.create(owner, url, bean)
