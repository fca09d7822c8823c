/*
 * Returns Environment's external storage directory as a path string.
 */
package lib.base.ui.util

import android.os.Environment

/** The root of the primary external storage. */
object PathUtils {
    @JvmStatic fun getRootDir(): String = Environment.getExternalStorageDirectory().path
}
