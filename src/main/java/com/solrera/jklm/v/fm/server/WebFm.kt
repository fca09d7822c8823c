/*
 * Loads one URL into a PWebView after AppHelper adds environment parameters, with every navigation
 * consumed by WebFmUrlListener. The URL survives recreation because it is saved under the "url"
 * key and restored in initView.
 */
package com.solrera.jklm.v.fm.server

import android.os.Bundle

import app.common.AppHelper
import app.ui.base.BaseFragment

import com.solrera.jklm.R

import win.zwping.code.review.PWebView

class WebFm : BaseFragment() {

    private var url: String? = null

    override fun setIsLazy() = false

    override fun bindLayout(): Int {
        return R.layout.fm_web_view
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Restores only when saved state exists, so otherwise the value given to setUrl is kept.
        savedInstanceState?.apply {
            url = getString("url")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("url", url)
    }

    override fun doBusiness() {
        view?.findViewById<PWebView>(R.id.web_view)?.builder()?.apply {
            loadUrl(AppHelper.instant.appendEnvParam(url))
            setUrlLoadingListener(WebFmUrlListener)
        }
    }

    fun setUrl(url: String?): WebFm {
        this.url = url
        return this
    }
}
