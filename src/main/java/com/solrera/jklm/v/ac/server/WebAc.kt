/*
 * Shows a titled page in a web view. toAc starts the screen with url and title extras, and
 * initData reads them back. initView then puts the title on the bar, and doBusiness loads the url
 * after AppHelper appends environment parameters.
 */
package com.solrera.jklm.v.ac.server

import android.content.Intent
import android.os.Bundle
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import kotlinx.android.synthetic.main.ac_web.*
import lib.core.common.model.Param
import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import app.common.AppHelper

class WebAc : BaseAc() {
    companion object {
        /**
         * Both values may be null; they travel as bundle extras under the keys that initData
         * reads.
         */
        fun toAc(title: String?, url: String?) {
            ActivityUtils.startActivity(BundleUtils.build(Param("url", url), Param("title", title)), WebAc::class.java)
        }
    }

    @JvmField
    var title: String? = null
    @JvmField
    var url: String? = null

    override fun bindLayout(): Int = R.layout.ac_web

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true)?.init()
        bar?.setTitle(title)
    }

    override fun initData(bundle: Intent?) {
        super.initData(bundle)
        title = bundle?.getStringExtra("title")
        url = bundle?.getStringExtra("url")
    }

    override fun doBusiness() {
        // The url loaded is not the raw extra: appendEnvParam first adds environment parameters to
        // it.
        web_view?.builder()?.loadUrl(AppHelper.instance.appendEnvParam(url))
    }

    override fun onBackPressed() {
        // Back closes the activity only when backPressed() returns true; a false or null result keeps the
        // page open.
        if (web_view?.backPressed() == true) super.onBackPressed()
    }
}
