/*
 * Base for lazily loaded fragments that passes progress and toast calls to the host activity, and
 * cleans up when destroyed. The host reference is only set in onCreateViewLazy, so these calls do
 * nothing before then.
 */
package app.ui.base

import android.os.Bundle
import android.view.View
import android.os.Handler
import android.os.Looper
import app.lib.code.fragment.LazyFragment
import common.frame.http.Http
import lib.common.frame.EventBus
import lib.frame.code.callback.Callback
import win.zwping.frame.base.BaseAc

abstract class BaseFragment : LazyFragment() {
    var ac: BaseAc? = null

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        // A host that is not a BaseAc leaves ac null, so every forwarding call quietly does
        // nothing.
        ac = mActivity as? BaseAc
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showProgress(str: CharSequence? = null) {
        ac?.showProgress(str)
    }

    fun setSafeClickLis(v: View?, l: View.OnClickListener) = v?.setOnClickListener(l)

    fun hideProgress() {
        ac?.hideProgress()
    }

    /** Runs the callback on the main thread after a short delay, while the fragment is still added. */
    fun runOnUiThreadDelay(callback: Callback<Any?>?, delayMillis: Long = 300) {
        // The callback receives null, and is skipped if the fragment is no longer added when the
        // delay ends.
        Handler(Looper.getMainLooper()).postDelayed({ if (isAdded) callback?.callback(null) }, delayMillis)
    }

    fun showToast(msg: CharSequence?) {
        ac?.showToast(msg)
    }

    override fun onDestroy() {
        Http.cancel(this)
        super.onDestroy()
        EventBus.unregister(this)
    }
}
