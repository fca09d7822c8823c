/*
 * Reads package information through the PackageManager of the application held by Util.getApp.
 * Version lookups return null or -1 instead of throwing when the package is not installed.
 */
package common.utils

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import win.zwping.code.Util

/** This app's (or another installed app's) name, package, version and icon. */
object AppUtils {

    @JvmStatic fun getPackageName(): String = Util.getApp().packageName

    /** The version name of the installed package [pkg]; null when it is not installed. */
    @JvmStatic fun getAppVersionName(pkg: String): String? = try {
        // versionName itself may be null for a package that declares none.
        Util.getApp().packageManager.getPackageInfo(pkg, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
    @JvmStatic fun getVersionName(): String? = getAppVersionName(getPackageName())
    @JvmStatic fun getMyVersionName(): String? = getVersionName()

    @Suppress("DEPRECATION")
    @JvmStatic fun getVersionCode(): Int = try {
        // The deprecated int versionCode; -1 appears only when this app's own package cannot be
        // found.
        Util.getApp().packageManager.getPackageInfo(getPackageName(), 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        -1
    }

    /**
     * The label comes from PackageManager, so it follows the device's language resources.
     */
    @JvmStatic fun getAppName(): String = Util.getApp().applicationInfo.loadLabel(Util.getApp().packageManager).toString()

    @JvmStatic fun getIcon(): Drawable? = Util.getApp().applicationInfo.loadIcon(Util.getApp().packageManager)

    /** The share text used when a shared item has none of its own: the app's name. */
    @JvmStatic fun getDefaultShareWord(): String = getAppName()
}
