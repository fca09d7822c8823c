/*
 * RequestBuilder.execute calls showProgress before sending, then onCache, onSuccess or onError,
 * and finally hideProgress. The implementation calls build.success() or build.error() to run the
 * request's own callbacks.
 */
package common.frame.http

import com.lzy.okgo.model.Response

/**
 * The app-wide answer handler given to [Http.init]: decides per answer whether the request's success or error
 * callback runs, and shows/hides the owner's loading.
 */
abstract class SuccessCallback<T> {
    open fun showProgress(o: Any?, msg: CharSequence?) {}

    open fun hideProgress(o: Any?) {}

    /** A cached answer was read into build.bean; call build.cacheSuccess() to hand it on. */
    open fun onCache(build: RequestBuilder<T>) {}

    /** The answer parsed into build.bean. */
    abstract fun onSuccess(build: RequestBuilder<T>, response: Response<String>?)

    /** The request failed or its answer did not parse. */
    abstract fun onError(build: RequestBuilder<T>, response: Response<String>?)
}
