/*
 * Returns false for every URL, so the WebView keeps loading each navigation itself instead of
 * treating it as consumed.
 */
package com.solrera.jklm.v.fm.server

import android.webkit.WebView
import android.webkit.WebViewClient

import lib.core.kit.view.web.UrlLoadingListener

object Web1FmUrlListener : UrlLoadingListener{
    override fun shouldOverrideUrlLoading(
            client: WebViewClient?,
            wv: WebView?,
            url: String?
    ): Boolean {
        return false
    }
}
