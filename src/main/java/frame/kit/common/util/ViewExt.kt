/*
 * An extension on any view; a null receiver does nothing.
 */
package frame.kit.common.util

import android.view.View

/** VISIBLE when [visible], else GONE. */
fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}
