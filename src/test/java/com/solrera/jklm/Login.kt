/*
 * Prepares server-side state and finds views without going through the app's screens. asUser signs
 * a user in with a server-issued token, reseed resets one part of the server's state, and findText
 * searches a view tree. Each server method begins by calling TestServer.start.
 */
package com.solrera.jklm

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import core.lib.app.Prefs

/** Test helper: a user signed in through the stand-in (a token it issued, kept as LoginPop keeps it). */
object Login {
    fun asUser(uid: String = "1"): String {
        val token = TestServer.start().issueToken(uid)
        Prefs.put("app_token", token)
        // addCommonParams merges the token into OkGo's shared parameters, so every later request
        // carries it.
        OkGo.getInstance().addCommonParams(HttpParams().apply { put("token", token) })
        return token
    }

    /** Puts one top-level key of the stand-in's state back to the seed's (a key the seed lacks goes). */
    fun reseed(key: String) {
        val server = TestServer.start()
        val seed = server.seed()
        val state = server.state
        // The seed's value replaces the current one under the key; when the seed has no such key,
        // the key is removed instead.
        if (seed.has(key)) state.add(key, seed.get(key)) else state.remove(key)
    }

    /** The first view under [root] showing [text]. */
    fun findText(root: View, text: String): View? {
        if (root is TextView && root.text?.toString() == text) return root
        // Depth-first, with children taken in order; the first match is returned at once.
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
