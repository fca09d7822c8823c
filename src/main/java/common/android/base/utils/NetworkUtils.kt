/*
 * Reads the deprecated activeNetworkInfo anew on each call. A missing service or no active network
 * reads as not connected.
 */
package common.android.base.utils

import android.content.Context
import android.net.ConnectivityManager
import win.zwping.code.Util

/** Whether a network, and whether Wi-Fi, is connected. */
object NetworkUtils {
    @Suppress("DEPRECATION")
    private fun info() = (Util.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo

    @Suppress("DEPRECATION")
    @JvmStatic fun isConnected(): Boolean = info()?.isConnected == true
    @Suppress("DEPRECATION")
    @JvmStatic fun isWifiConnected(): Boolean = info()?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true
    @JvmStatic fun isWifi(): Boolean = isWifiConnected()
}
