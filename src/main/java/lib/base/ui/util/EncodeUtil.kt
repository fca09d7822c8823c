/*
 * Decodes Base64 with the platform decoder; null or empty text gives an empty array, and malformed
 * text makes Base64.decode throw.
 */
package lib.base.ui.util

import android.util.Base64

/** Base64 decoding. */
object EncodeUtil {
    @JvmStatic fun base64Decode(s: String?): ByteArray =
        if (s.isNullOrEmpty()) ByteArray(0) else Base64.decode(s, Base64.DEFAULT)
}
