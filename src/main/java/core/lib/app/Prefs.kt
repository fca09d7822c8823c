/*
 * Wraps Hawk: each call first makes sure Hawk is built, then writes or deletes through it, and
 * reads convert what Hawk returns into the requested type. Typed getters parse numbers and flags
 * from whatever was stored. A value saved as text can therefore be read as a number, and the other
 * way round, with a default when the key is absent or the value does not parse.
 */
package core.lib.app

import android.app.Application
import com.orhanobut.hawk.Hawk
import win.zwping.code.Util

/**
 * The app's one key-value store, persisted in SharedPreferences through Hawk (so the screens that read Hawk
 * directly see the same values). A bean is kept as JSON with its class name and comes back as that class, also
 * after a restart. `put(key, null)` removes the key. The other names of the store (SPUtils, CacheUtils, Storage,
 * KvCache, Frame...) are this object under an import alias; SpUtils and SpHelper are thin facades over it.
 */
object Prefs {

    /** Starts the store with the application (again for each new application, so it reads that one's storage). */
    @JvmStatic fun init(app: Application) {
        Hawk.init(app).build()
    }

    private fun ready() {
        // Lets calls made before init work, using the application from Util.getApp.
        if (!Hawk.isBuilt()) init(Util.getApp())
    }

    // ---- writing

    @JvmStatic fun put(key: String, value: Any?) {
        ready()
        if (value == null) Hawk.delete(key) else Hawk.put(key, value)
    }
    @JvmStatic fun remove(key: String) {
        ready()
        Hawk.delete(key)
    }

    // ---- reading

    /** The stored value as the caller's type (null when absent). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun <T> get(key: String): T {
        ready()
        // The cast is unchecked, so a stored value of another type fails only where the caller
        // uses it.
        return Hawk.get<Any?>(key) as T
    }

    /** The stored value, or [def] when absent. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic operator fun <T> get(key: String, def: T): T {
        ready()
        val v: Any = Hawk.get<Any?>(key) ?: return def
        // The type of def picks the conversion. With def 0, a stored "12" gives 12, "12.9" gives
        // 12, and "abc" gives 0 (the default).
        return when (def) {
            is String -> v.toString() as T
            is Int -> num(v)?.toInt() as T? ?: def
            is Long -> num(v)?.toLong() as T? ?: def
            is Float -> num(v)?.toFloat() as T? ?: def
            is Double -> num(v)?.toDouble() as T? ?: def
            is Boolean -> bool(v) as T
            else -> v as T
        }
    }

    @JvmStatic fun getObject(key: String): Any? = get<Any?>(key)
    @JvmStatic fun getString(key: String): String? = get<Any?>(key)?.toString()
    @JvmStatic fun getString(key: String, def: String?): String? = getString(key) ?: def
    @JvmStatic fun getText(key: String): String? = getString(key)
    @JvmStatic fun getParam(key: String): String? = getString(key)
    @JvmStatic fun getInt(key: String): Int = getInt(key, 0)
    /**
     * A missing key, or text that is not a number, gives def.
     */
    @JvmStatic fun getInt(key: String, def: Int): Int = num(get<Any?>(key))?.toInt() ?: def
    @JvmStatic fun getLong(key: String): Long = getLong(key, 0L)
    @JvmStatic fun getLong(key: String, def: Long): Long = num(get<Any?>(key))?.toLong() ?: def
    @JvmStatic fun getFloat(key: String, def: Float): Float = num(get<Any?>(key))?.toFloat() ?: def
    @JvmStatic fun getBool(key: String): Boolean = getBool(key, false)
    @JvmStatic fun getBool(key: String, def: Boolean): Boolean = get<Any?>(key)?.let { bool(it) } ?: def

    /**
     * Numbers pass through unchanged. Text is parsed as a double, so "1e3" reads as 1000 and "x"
     * as null.
     */
    private fun num(v: Any?): Number? = when (v) {
        null -> null
        is Number -> v
        else -> v.toString().toDoubleOrNull()
    }

    /** A flag saved as true or as some text ("123") reads true; false, "false", "0" and "" read false. */
    private fun bool(v: Any): Boolean = when (v) {
        is Boolean -> v
        is Number -> v.toDouble() != 0.0
        else -> v.toString().let { it.isNotEmpty() && it != "false" && it != "0" }
    }
}
