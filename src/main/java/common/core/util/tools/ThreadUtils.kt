/*
 * Posts runnables to one lazily created main-looper Handler, so they run on the main thread once
 * the delay has passed.
 */
package common.core.util.tools

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread after a delay. */
object ThreadUtils {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic fun postDelayed(r: Runnable, delayMillis: Long) {
        main.postDelayed(r, delayMillis)
    }
    @JvmStatic fun runDelayed(r: Runnable, delayMillis: Long) = postDelayed(r, delayMillis)
}
