/*
 * Builds an ACTION_DIAL intent, which fills in the dialer without calling; a null number gives
 * just tel:.
 */
package lib.core.code.util

import android.content.Intent
import android.net.Uri

/** An intent that opens the dialer with [number]. */
object CallUtils {
    @JvmStatic fun dialIntent(number: String?): Intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (number ?: "")))
}
