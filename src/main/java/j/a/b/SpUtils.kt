/*
 * Each member hands its call straight to core.lib.app.Prefs with nothing cached or converted, and
 * @JvmStatic lets Java call them as static methods.
 */
package j.a.b

import core.lib.app.Prefs

/** The key-value store (core.lib.app.Prefs) under the name SpUtils, whose callers read `get` as a plain value. */
object SpUtils {
    /**
     * As an operator, Kotlin callers can write SpUtils[key]; the type argument is fixed to Any?.
     */
    @JvmStatic operator fun get(key: String): Any? = Prefs.get<Any?>(key)
    @JvmStatic fun put(key: String, value: Any?) = Prefs.put(key, value)
    @JvmStatic fun putString(key: String, value: String?) = Prefs.put(key, value)
    @JvmStatic fun remove(key: String) = Prefs.remove(key)
    @JvmStatic fun getString(key: String): String? = Prefs.getString(key)
    @JvmStatic fun getStringOrNull(key: String): String? = Prefs.getString(key)
    @JvmStatic fun getObject(key: String): Any? = Prefs.getObject(key)
}
