/*
 * Delegates to Prefs and reads every value back in its text form.
 */
package frame.kit.core

import core.lib.app.Prefs

/** The key-value store (core.lib.app.Prefs) under the name SpHelper, whose callers read `get` as text. */
object SpHelper {
    @JvmStatic fun get(key: String): String? = Prefs.getString(key)
    @JvmStatic fun put(key: String, value: Any?) = Prefs.put(key, value)
}
