/*
 * Wraps display metrics, framework dimension lookups, the light-status-bar flag and the Wi-Fi
 * settings screen. The application from Util.getApp stands in when no context is given.
 */
package j.a.a.e

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import win.zwping.code.Util

/** Screen sizes, bar heights, the status bar's font colour and the Wi-Fi settings screen. */
object ScreenUtil {

    private fun ctx(c: Context?): Context = c ?: Util.getApp()

    @JvmStatic fun getScreenWidth(): Int = getScreenWidth(null)
    @JvmStatic fun getScreenWidth(context: Context?): Int = ctx(context).resources.displayMetrics.widthPixels
    @JvmStatic fun width(): Int = getScreenWidth(null)
    @JvmStatic fun getScreenHeight(): Int = ctx(null).resources.displayMetrics.heightPixels

    /**
     * Looks up the framework's named dimension at run time; a name the device does not define
     * gives 0.
     */
    private fun dimen(name: String): Int {
        val res = ctx(null).resources
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
    @JvmStatic fun getStatusBarHeight(): Int = dimen("status_bar_height")
    @JvmStatic fun getNavBarHeight(): Int = dimen("navigation_bar_height")

    /** Dark (true) or light status-bar icons. */
    @JvmStatic fun setStatusBarDark(activity: Activity?, dark: Boolean) {
        val decor = activity?.window?.decorView ?: return
        // The light-status-bar flag exists only from API 23, so older versions keep their icons
        // unchanged.
        if (Build.VERSION.SDK_INT < 23) return
        val f = decor.systemUiVisibility
        // dark true sets the light-status-bar flag, which draws dark icons. false clears only that
        // flag and keeps the other flags.
        decor.systemUiVisibility = if (dark) f or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else f and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** Opens the system's Wi-Fi settings (as a new task when [newTask]). */
    @JvmStatic fun openWifiSettings(newTask: Boolean) {
        val top = lib.code.core.utils.ActivityUtils.getTopActivity()
        val i = Intent(Settings.ACTION_WIFI_SETTINGS)
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, so
        // the flag is added whenever no activity is on top.
        if (newTask || top == null) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        (top ?: ctx(null)).startActivity(i)
    }
    /** The "connect Wi-Fi" choice of the mobile-data prompt: the Wi-Fi settings. */
    @JvmStatic fun setAllowMobileData(newTask: Boolean) = openWifiSettings(newTask)
}
