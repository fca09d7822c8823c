/*
 * Gathers a request's params, method, loading, cache mode, login check, filter and hooks through
 * chained setters, and then execute sends it with OkGo. The answer string is parsed with Gson into
 * the runtime class of the current bean and stored in a shared per-key cache. It then goes to the
 * global SuccessCallback, which calls success() or error() back; without that handler those run
 * directly. A failed send and an answer that cannot be parsed take the same error path. The bean
 * given at creation fixes the answer's class, and each parsed or cached answer replaces it.
 */
package common.frame.http

import android.content.Context
import android.widget.Toast
import app.common.AppHelper
import com.solrera.jklm.bean.BaseBean
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import java.util.concurrent.ConcurrentHashMap

/**
 * One request of the app: params, loading, success/error callbacks, cache and the send, under every name its
 * callers use. It is sent through OkGo (with OkGo's common params); the answer is parsed into the bean's class with
 * Gson and handed to the global [SuccessCallback] given to [Http.init], which runs [success] or [error].
 */
@Suppress("UNCHECKED_CAST", "unused", "MemberVisibilityCanBePrivate")
class RequestBuilder<T>(val owner: Any?, val url: String?, var bean: T?) {

    /** Sends the request only when it answers true. */
    fun interface Filter {
        /**
         * Asked first in execute; false drops the request before the login check, cache read or
         * loading.
         */
        fun accept(): Boolean
    }

    /** Sees the OkGo request just before it goes out. */
    interface RequestHook {
        /**
         * Called in the order the hooks were added, after params and the JSON flag are set and
         * just before OkGo sends.
         */
        fun onRequest(request: Request<Any, Request<*, *>>)
    }

    /**
     * NONE never reads the cache, but every parsed answer is still stored.
     */
    private enum class CacheMode { NONE, FIRST_CACHE_THEN_REQUEST, REQUEST_FAILED_READ_CACHE }

    /**
     * Public, so callers can add to it directly. It is sent with the request and also forms the
     * cache key.
     */
    val params = HttpParams()
    private var isPost = false
    private var isJson = false
    private var showLoading = false
    private var loadingText: CharSequence? = null
    private var successToast = false
    private var cacheMode = CacheMode.NONE
    private var filter: Filter? = null
    /**
     * Checked in execute through AppHelper.requireLogin; a false answer stops the send.
     */
    private var needLogin = false
    /**
     * Each interceptor call adds one hook, and none is ever removed.
     */
    private val hooks = ArrayList<RequestHook>()

    /**
     * Receives the bean whenever success() runs, from a live answer or a cached one.
     */
    var successCallback: OnSuccessCallback<in T>? = null
    var errorCallback: ErrorCallback<in T>? = null

    // ---- params ----
    fun param(key: String, value: Any?): RequestBuilder<T> {
        // A null value is skipped, not sent. Any other value goes as its toString, so 3 is sent as
        // "3".
        if (value != null) params.put(key, value.toString())
        return this
    }

    fun addParam(key: String, value: Any?) = param(key, value)
    fun put(key: String, value: Any?) = param(key, value)
    fun putParam(key: String, value: Any?) = param(key, value)
    fun putParams(key: String, value: Any?) = param(key, value)
    fun add(key: String, value: Any?) = param(key, value)

    /** Null values are never sent. */
    fun putParamsIfNotNullWithOptions() = this

    /**
     * The token goes with every request through the common params. A request that needs it is not sent while nobody
     * is signed in: the login is asked for instead (AppHelper.requireLogin). Without the need (a prefetch) it is sent.
     */
    fun token() = needLogin(true)
    fun withToken() = token()
    /**
     * need defaults to true, so needLogin() alone turns the check on.
     */
    fun needLogin(need: Boolean = true): RequestBuilder<T> = apply { needLogin = need }
    fun setCheckLogin(check: Boolean = true) = needLogin(check)

    // ---- method / body ----
    fun post(): RequestBuilder<T> = apply { isPost = true }
    fun usePost() = post()

    /** Sends the params as one JSON object body (POST). */
    fun asJson(): RequestBuilder<T> = apply { isJson = true; isPost = true }

    fun prepare() = this
    fun complete() = this

    fun filter(filter: Filter): RequestBuilder<T> = apply { this.filter = filter }
    fun interceptor(hook: RequestHook): RequestBuilder<T> = apply { hooks.add(hook) }

    // ---- loading ----
    fun showLoading(show: Boolean = true): RequestBuilder<T> = apply { showLoading = show }
    fun loading(show: Boolean = true) = showLoading(show)
    fun loading(text: CharSequence?): RequestBuilder<T> = loadingText(text)
    /**
     * Setting text also turns loading on. A later showLoading(false) hides the loading, but the
     * text stays.
     */
    fun loadingText(text: CharSequence?): RequestBuilder<T> = apply { loadingText = text; showLoading = true }
    fun setLoadingText(text: CharSequence?) = loadingText(text)
    fun withLoading() = showLoading(true)
    fun showDialog() = showLoading(true)
    fun setShowLoading(show: Boolean) = showLoading(show)
    fun setShowLoadingDialog() = showLoading(true)
    fun defaultLoading() = showLoading(true)
    fun hideLoading() = showLoading(false)
    fun withoutLoading() = showLoading(false)
    fun hidePromptDialog() = showLoading(false)

    fun noneLoading() = showLoading(false)

    /** Neither loading nor error toast. */
    fun silent(): RequestBuilder<T> = showLoading(false).hideErrorToast()

    /** Toasts the answer's info when the request succeeds. */
    fun successToast(): RequestBuilder<T> = apply { successToast = true }

    /** The global SuccessCallback toasts every error answer's info itself. */
    fun hideErrorToast() = this
    fun setShowErrorToast() = this

    // ---- cache ----
    /** Hands on the last answer kept for this request first (through onCache), then asks the server. */
    fun cache(): RequestBuilder<T> = apply { cacheMode = CacheMode.FIRST_CACHE_THEN_REQUEST }

    /** When the request fails, hands on the last answer kept for it (through onCache). */
    fun setDidNotNetReadCache(): RequestBuilder<T> = apply { cacheMode = CacheMode.REQUEST_FAILED_READ_CACHE }

    // ---- callbacks ----
    fun success(callback: OnSuccessCallback<in T>?): RequestBuilder<T> = apply { successCallback = callback }

    /**
     * JvmName keeps this generic overload apart from success(OnSuccessCallback<in T>) for Java,
     * since both erase to the same signature. The unchecked cast means a callback typed for
     * another bean class fails only when onSuccess receives the bean.
     */
    @JvmName("successOf")
    fun <B> success(callback: OnSuccessCallback<B>?): RequestBuilder<T> = success(callback as OnSuccessCallback<in T>?)

    fun onSuccess(callback: OnSuccessCallback<in T>?) = success(callback)

    @JvmName("onSuccessOf")
    fun <B> onSuccess(callback: OnSuccessCallback<B>?) = success(callback as OnSuccessCallback<in T>?)

    fun callback(callback: OnSuccessCallback<in T>?) = success(callback)

    @JvmName("callbackOf")
    fun <B> callback(callback: OnSuccessCallback<B>?) = success(callback as OnSuccessCallback<in T>?)

    fun setOnSuccess(callback: OnSuccessCallback<in T>?) = success(callback)
    fun setCallback(callback: OnSuccessCallback<in T>?) = success(callback)
    fun setOnSuccessListener(callback: OnSuccessCallback<in T>?) = success(callback)

    @JvmName("setSuccessCallbackOf")
    fun setSuccessCallback(callback: OnSuccessCallback<in T>?) = success(callback)

    fun error(callback: ErrorCallback<in T>?): RequestBuilder<T> = apply { errorCallback = callback }
    fun onError(callback: ErrorCallback<in T>?) = error(callback)

    @JvmName("errorOf")
    fun <B> error(callback: ErrorCallback<B>?): RequestBuilder<T> = error(callback as ErrorCallback<in T>?)
    fun setOnError(callback: ErrorCallback<in T>?) = error(callback)

    @JvmName("setErrorCallbackOf")
    fun setErrorCallback(callback: ErrorCallback<in T>?) = error(callback)

    /** Runs the request's success callback with the bean (called by the global SuccessCallback). */
    fun success() {
        // Only a BaseBean carries info; any other bean gives null, and no toast is shown.
        val info = (bean as? BaseBean)?.info
        // Needs OkGo's context, which Http.init provides; without it the toast is skipped.
        if (successToast && !info.isNullOrEmpty()) OkGo.getInstance().context?.let { Toast.makeText(it, info, Toast.LENGTH_SHORT).show() }
        successCallback?.onSuccess(bean)
    }

    /** Runs the request's success callback with a cached bean. */
    fun cacheSuccess() = success()

    /** Runs the request's error callback (called by the global SuccessCallback). */
    fun error() {
        // Passes whatever bean the builder holds: the one given at creation, or the last parsed or
        // cached answer, because a failure never replaces it.
        errorCallback?.onError(bean)
    }

    // ---- send ----
    fun execute() {
        // With no filter the request goes out; only an explicit false stops it.
        if (filter?.accept() == false) return
        // A required login that requireLogin refuses ends the send here, before any cache read or
        // loading.
        if (needLogin && !AppHelper.requireLogin()) return
        // Unchecked cast of the one app-wide handler to this request's bean type.
        val global = Http.global as SuccessCallback<T>?
        if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) readCache(global)
        // Shown after any cached answer has already been handed on, and hidden again in onFinish.
        if (showLoading) global?.showProgress(owner, loadingText)
        // The method is fixed here, so post(), asJson() or get() must come before the send.
        val request: Request<String, *> = if (isPost) OkGo.post<String>(url) else OkGo.get<String>(url)
        // The owner tag is what Http.cancel matches.
        request.tag(owner)
        request.params(params)
        if (isJson) request.upJson()
        // Each hook can still change the request, since it gets the same object that is sent next.
        hooks.forEach { it.onRequest(request as Request<Any, Request<*, *>>) }
        // The target class is the bean's runtime class, so a bean of a subclass is parsed as that
        // subclass.
        val beanClass = bean?.let { it::class.java }
        request.execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                val parsed = try {
                    // Gson throws a RuntimeException for malformed JSON or mismatched types, and
                    // returns null for an empty body; both count as unparsable.
                    Gson().fromJson(response.body(), beanClass) as T?
                } catch (e: RuntimeException) {
                    null
                }
                if (parsed == null) {
                    // An unparsable answer is reported as an error with the raw response kept, so
                    // it follows the same path as a network failure, including the failure cache.
                    onFailed(global, Response.error(IllegalStateException("unparsable answer"), response.rawResponse))
                    return
                }
                // The bean is replaced before caching and callbacks, so success() and the global
                // handler see the new answer.
                bean = parsed
                // Only answers that parsed are stored, under a key that leaves out the token.
                cacheStore(cacheKey(), response.body())
                if (global != null) global.onSuccess(this@RequestBuilder, response) else success()
            }

            override fun onError(response: Response<String>) {
                onFailed(global, response)
            }

            override fun onFinish() {
                // Runs after success or error and reads showLoading again, matching the earlier
                // showProgress.
                if (showLoading) global?.hideProgress(owner)
            }
        })
    }

    private fun onFailed(global: SuccessCallback<T>?, response: Response<String>) {
        // With REQUEST_FAILED_READ_CACHE the cached answer is handed on first, and the error is
        // still reported after it.
        if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) readCache(global)
        if (global != null) global.onError(this, response) else error()
    }

    private fun readCache(global: SuccessCallback<T>?) {
        // No stored answer, no bean to take the class from, or cached JSON that does not parse
        // ends here without any callback.
        val json = cacheRead(cacheKey()) ?: return
        val cached = try {
            Gson().fromJson(json, (bean ?: return)::class.java) as T?
        } catch (e: RuntimeException) {
            null
        } ?: return
        // The cached answer replaces the bean, so a later error() also receives it.
        bean = cached
        if (global != null) global.onCache(this) else cacheSuccess()
    }

    /**
     * Params other than token, sorted by key: requests to url with a and b in either order, with
     * any token, share one entry keyed url + "?" + the sorted map.
     */
    private fun cacheKey(): String = url + "?" + params.toMap().filterKeys { it != "token" }.toSortedMap()

    fun start() = execute()
    fun send() = execute()
    fun submit() = execute()
    fun request() = execute()
    fun go() = execute()
    fun enqueue() = execute()
    fun executeNow() = execute()
    /**
     * Turns loading on and sends in one call; executeSilently is the same without loading.
     */
    fun executeWithLoading() = showLoading(true).execute()
    fun executeSilently() = showLoading(false).execute()
    fun executeSilent() = executeSilently()
    fun startQuietly() = executeSilently()

    /** Sends the request as GET. */
    fun requestGet() = get()

    fun get() {
        // Overrides an earlier post() or asJson() before sending.
        isPost = false
        execute()
    }

    /**
     * Shared by all builders. The memory map answers first and lives only as long as the process,
     * while SharedPreferences under "http_cache" survive restarts.
     */
    companion object {
        /** Last answer per cache key, also kept in SharedPreferences once OkGo has a context. */
        private val memory = ConcurrentHashMap<String, String>()

        /**
         * Null while OkGo has no context; only the memory map is used then.
         */
        private fun prefs() = OkGo.getInstance().context?.getSharedPreferences("http_cache", Context.MODE_PRIVATE)

        internal fun cacheStore(key: String, json: String?) {
            // A null body is never stored.
            if (json == null) return
            memory[key] = json
            prefs()?.edit()?.putString(key, json)?.apply()
        }

        /**
         * Memory is checked first, then prefs; a value read from prefs is not copied into memory.
         */
        internal fun cacheRead(key: String): String? = memory[key] ?: prefs()?.getString(key, null)
    }
}

/** The request builder under the name some callers use. */
typealias HttpRequest<T> = RequestBuilder<T>
