/*
 * Builds each toast with the application context. It runs the toast at once on the main thread, or
 * posts it to a lazily created main Handler from other threads.
 */
package common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import win.zwping.code.Util

/** Short toasts, shown on the main thread from any thread; an empty text shows nothing. */
object ToastUtils {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val r = Runnable { Toast.makeText(Util.getApp(), text, Toast.LENGTH_SHORT).show() }
        // A Toast needs a thread with a Looper, so calls from worker threads are posted rather
        // than shown in place.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run() else main.post(r)
    }
    @JvmStatic fun showShort(text: CharSequence?) = show(text)
}
