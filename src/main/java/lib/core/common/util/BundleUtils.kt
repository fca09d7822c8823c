/*
 * Puts each Param into a Bundle through the typed put chosen by the value's runtime type; every
 * other name ends in bundleOf. A repeated key keeps the last non-null value, since a Bundle holds
 * one value per key.
 */
package lib.core.common.util

import android.os.Bundle
import android.os.Parcelable
import lib.core.common.model.Param
import java.io.Serializable

/** Builds a Bundle from Params (or one key/value), each value put by its type; a null value is left out. */
object BundleUtils {

    @JvmStatic fun bundleOf(vararg params: Param): Bundle {
        val b = Bundle()
        params.forEach { put(b, it.key, it.value) }
        return b
    }
    @JvmStatic fun bundleOf(key: String, value: Any?): Bundle = bundleOf(Param(key, value))

    @JvmStatic fun of(vararg params: Param): Bundle = bundleOf(*params)
    @JvmStatic fun of(key: String, value: Any?): Bundle = bundleOf(key, value)
    @JvmStatic fun create(vararg params: Param): Bundle = bundleOf(*params)
    @JvmStatic fun create(key: String, value: Any?): Bundle = bundleOf(key, value)
    @JvmStatic fun createBundle(vararg params: Param): Bundle = bundleOf(*params)
    @JvmStatic fun build(vararg params: Param): Bundle = bundleOf(*params)
    @JvmStatic fun toBundle(vararg params: Param): Bundle = bundleOf(*params)
    @JvmStatic fun covBundle(vararg params: Param): Bundle = bundleOf(*params)
    @JvmStatic fun ofParams(vararg params: Param): Bundle = bundleOf(*params)

    private fun put(b: Bundle, k: String, v: Any?) {
        // The order matters: String comes before CharSequence, and Bundle before Parcelable since
        // a Bundle is Parcelable. Parcelable comes before Serializable, so a class that is both is
        // parcelled, and anything else is stored as its toString.
        when (v) {
            // Nothing is written, so the key stays absent rather than mapped to null.
            null -> {}
            is String -> b.putString(k, v)
            is Int -> b.putInt(k, v)
            is Long -> b.putLong(k, v)
            is Boolean -> b.putBoolean(k, v)
            is Float -> b.putFloat(k, v)
            is Double -> b.putDouble(k, v)
            is CharSequence -> b.putCharSequence(k, v)
            is Bundle -> b.putBundle(k, v)
            is Parcelable -> b.putParcelable(k, v)
            is Serializable -> b.putSerializable(k, v)
            else -> b.putString(k, v.toString())
        }
    }
}
