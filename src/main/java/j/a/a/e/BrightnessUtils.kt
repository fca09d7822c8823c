/*
 * Reads and writes a window's own brightness, mapping its 0..1 float to the 0..255 scale of the
 * system setting.
 */
package j.a.a.e

import android.provider.Settings
import android.view.Window
import win.zwping.code.Util

/** A window's brightness as 0..255 (the system's brightness until the window sets its own). */
object BrightnessUtils {
    @JvmStatic fun getBrightness(window: Window?): Int {
        // A missing window, or a negative value meaning the window follows the system, falls back
        // to the system setting.
        val b = window?.attributes?.screenBrightness ?: -1f
        // For example, 0.5 gives 127.
        if (b >= 0) return (b * 255).toInt()
        return try {
            Settings.System.getInt(Util.getApp().contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            128
        }
    }

    @JvmStatic fun setBrightness(window: Window?, brightness: Int) {
        if (window == null) return
        val lp = window.attributes
        // For example, 300 clamps to 255 and gives 1.0.
        lp.screenBrightness = brightness.coerceIn(0, 255) / 255f
        // Assigning the attributes back is what makes the window apply the change.
        window.attributes = lp
    }
}
