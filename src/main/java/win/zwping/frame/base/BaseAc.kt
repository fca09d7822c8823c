package win.zwping.frame.base

import lib.common.frame.EventBus
import app.lib.frame.http.Http
import win.zwping.code.basic.BasicAc
import win.zwping.frame.comm.LoadingPop

abstract class BaseAc : BasicAc() {
    private var loading: LoadingPop? = null

    override fun onDestroy() {
        Http.cancel(this)
        super.onDestroy()
        EventBus.unregister(this)
    }

    fun showProgress(str: CharSequence? = null) {
        // The popup is created once and reused by later calls.
        if (loading == null) loading = LoadingPop(this)
        loading?.run {
            // Posted to the UI thread so callers on any thread can use it; an open popup only gets
            // its message updated.
            runOnUiThread {
                setMessage(str)
                if (!isShowing) showPopupWindow()
            }
        }
    }

    fun hideProgress() {
        // Nothing to dismiss if progress was never shown.
        if (loading == null) return
        loading?.run {
            runOnUiThread { dismiss() }
        }
    }
}
