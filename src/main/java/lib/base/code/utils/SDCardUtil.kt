/*
 * Gives one storage root wrapped in a single-entry list.
 */
package lib.base.code.utils

import android.os.Environment
import win.zwping.code.Util

/** The storage the app writes its caches to: the primary external storage, else the app's files. */
object SDCardUtil {
    class SDCardInfo(val path: String)

    @JvmStatic fun getSDCardInfo(): List<SDCardInfo> {
        /**
         * The parent of the app's external files directory; a null from getExternalFilesDir falls
         * back to the external storage root, then to filesDir.
         */
        val ext = Util.getApp().getExternalFilesDir(null)?.parentFile ?: Environment.getExternalStorageDirectory()
        return listOf(SDCardInfo((ext ?: Util.getApp().filesDir).path))
    }
}
