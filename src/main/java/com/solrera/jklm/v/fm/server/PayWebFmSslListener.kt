/*
 * Cancels the load on every SSL error the pay web view reports, so pages with certificate problems
 * are never displayed.
 */
package com.solrera.jklm.v.fm.server

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView

import lib.core.kit.view.web.SslErrorListener

object PayWebFmSslListener : SslErrorListener {

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        handler!!.cancel()
    }
}
