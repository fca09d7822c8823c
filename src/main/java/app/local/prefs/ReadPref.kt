package app.local.prefs

import core.lib.app.Prefs

/** Reads [key] from the app's key-value store, [def] when absent. */
fun <T> readPref(key: String, def: T): T = Prefs.get(key, def)
