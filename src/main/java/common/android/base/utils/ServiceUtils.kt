/*
 * Stops a service by class, using the given context or else the application's, and returns
 * stopService's answer on whether a running one was stopped.
 */
package common.android.base.utils

import android.app.Service
import android.content.Context
import android.content.Intent
import win.zwping.code.Util

/** Stops a service. */
object ServiceUtils {
    @JvmStatic fun stopService(context: Context?, cls: Class<out Service>): Boolean =
        (context ?: Util.getApp()).stopService(Intent(context ?: Util.getApp(), cls))
}
