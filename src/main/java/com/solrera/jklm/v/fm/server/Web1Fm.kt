/*
 * Shows one page in a PWebView whose URL comes from setUrl or reloadUrl, with links followed
 * normally through Web1FmUrlListener. When the page is a handout (isWord) and no URL is given, the
 * empty view covers it with a white background and a "no handout yet" title. In every other case
 * that view is hidden.
 */
package com.solrera.jklm.v.fm.server

import android.os.Bundle
import android.view.View

import app.ui.base.BaseFragment

import com.solrera.jklm.R

import j.a.a.e.ResUtils
import lib.core.common.util.StringUtils

import win.zwping.code.cview.EmptyView
import win.zwping.code.review.PWebView

class Web1Fm : BaseFragment() {

    private var url: String? = null
    private var isWord = false

    override fun setIsLazy() = false

    override fun bindLayout(): Int {
        return R.layout.fm_web_view1
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun doBusiness() {
        view?.findViewById<PWebView>(R.id.web_view)?.builder()?.apply {
            loadUrl(url)
            setUrlLoadingListener(Web1FmUrlListener)
        }
        if (isWord && StringUtils.isEmpty(url)) view?.findViewById<EmptyView>(R.id.empty_view)
            ?.setLyBg(ResUtils.getColor(context, R.color.m_white))
            ?.setTitle("暂无讲义")
            ?.setVisibility(View.VISIBLE)
        else view?.findViewById<EmptyView>(R.id.empty_view)?.setVisibility(View.GONE)
    }

    /**
     * Unlike setUrl, it loads at once through doBusiness, so the fragment's view must already
     * exist.
     */
    fun reloadUrl(url: String?, isWord: Boolean = false): Web1Fm {
        this.url = url
        this.isWord = isWord
        doBusiness()
        return this
    }

    fun setUrl(url: String?, isWord: Boolean = false): Web1Fm {
        this.url = url
        this.isWord = isWord
        return this
    }
}
