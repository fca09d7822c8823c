/*
 * Logs any value at debug level under one tag; a null value logs as "null".
 */
package common.android.base.utils

import android.util.Log

/** Debug log lines under the tag "jklm". */
object LogUtils {
    @JvmStatic fun log(msg: Any?) {
        Log.d("jklm", msg.toString())
    }
    @JvmStatic fun print(msg: Any?) = log(msg)
}
