/*
 * Resolves colours and drawables through ContextCompat. Without a context it uses the application
 * from Util.getApp, so theme-dependent resources follow the application's theme rather than an
 * activity's.
 */
package j.a.a.e

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import win.zwping.code.Util

/** Colours and drawables from the app's resources. */
object ResUtils {
    @JvmStatic fun getColor(context: Context?, id: Int): Int = ContextCompat.getColor(context ?: Util.getApp(), id)
    @JvmStatic fun getColor(id: Int): Int = getColor(null, id)
    @JvmStatic fun getDrawable(context: Context?, id: Int): Drawable? = ContextCompat.getDrawable(context ?: Util.getApp(), id)
    @JvmStatic fun getDrawable(id: Int): Drawable? = getDrawable(null, id)
}
