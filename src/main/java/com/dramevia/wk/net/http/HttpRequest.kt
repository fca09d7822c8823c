/*
 * Wraps one common.frame.http.RequestBuilder made at construction. Every setter writes into it and
 * returns this for chaining, and execute() sends it. Standard listeners are adapted into its
 * callbacks, and the refresh flag, set from the page parameter, is handed to the success listener.
 */
package com.dramevia.wk.net.http

import com.solrera.jklm.bean.BaseBean
import common.frame.http.RequestBuilder as MainRequest
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import win.zwping.plib.frame.utils.okgo.lis.OnErrorListener
import win.zwping.plib.frame.utils.okgo.lis.OnStdSuccessListener

/**
 * The other version's request entry as its screens call it (HttpRequest(owner, url) and
 * HttpRequest.RequestBuilder(owner, url), the bean set afterwards): each member hands on to the main program's
 * request, common.frame.http.RequestBuilder, which sends it. A paged answer is a refresh when it answers page 1.
 */
open class HttpRequest(owner: Any?, url: String?) {

    /**
     * A nested subclass with the same constructor, so both ways of building a request give the
     * same kind of object.
     */
    class RequestBuilder(owner: Any?, url: String?) : HttpRequest(owner, url)

    val request = MainRequest<BaseBean>(owner, url, null)
    /**
     * True until a page parameter is passed, so a request without paging reports a refresh.
     */
    private var refresh = true

    fun setBean(bean: BaseBean): HttpRequest = apply { request.bean = bean }
    fun setResponseBean(bean: BaseBean) = setBean(bean)
    fun setModel(bean: BaseBean) = setBean(bean)
    fun bean(bean: BaseBean) = setBean(bean)
    fun build() = this

    /** As its callers pass it (setSilent(!isSilent)): true shows the loading while the request runs. */
    fun setSilent(showLoading: Boolean): HttpRequest = apply { request.showLoading(showLoading) }

    fun param(key: String, value: Any?): HttpRequest = apply {
        // A page of 1 or "1" sets true; 2 or null sets false.
        if (key == "page") refresh = value?.toString() == "1"
        request.param(key, value)
    }
    fun addParam(key: String, value: Any?) = param(key, value)

    fun setOnSuccessListener(l: OnSuccessCallback<BaseBean>): HttpRequest = apply { request.successCallback = l }
    fun setOnErrorListener(l: ErrorCallback<BaseBean>): HttpRequest = apply { request.errorCallback = l }

    fun setSuccessListener(l: OnStdSuccessListener): HttpRequest =
        apply { request.successCallback = OnSuccessCallback<BaseBean> { l.onSuccess(it?.code ?: 0, refresh, it) } }
    fun onSuccess(l: OnStdSuccessListener) = setSuccessListener(l)
    fun setOnSuccessListener(l: OnStdSuccessListener) = setSuccessListener(l)
    fun setErrorListener(l: OnErrorListener): HttpRequest = apply { request.errorCallback = ErrorCallback<BaseBean> { l.onError(it) } }
    fun onError(l: OnErrorListener) = setErrorListener(l)

    fun execute() = request.execute()
}
