/*
 * Returns true for every URL, so each navigation is consumed and links inside the page are not
 * loaded by the WebView.
 */
package com.solrera.jklm.v.fm.server

import android.webkit.WebView
import android.webkit.WebViewClient

import lib.core.kit.view.web.UrlLoadingListener

object WebFmUrlListener : UrlLoadingListener{
    override fun shouldOverrideUrlLoading(
        client: WebViewClient?,
        wv: WebView?,
        url: String?
    ): Boolean {
        return true
    }
}
