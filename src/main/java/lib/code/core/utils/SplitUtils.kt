/*
 * Splits on a literal separator, not a regex, and drops empty pieces: "a,,b," gives [a, b], and
 * ",," gives an empty list.
 */
package lib.code.core.utils

/** Splits a text at a separator, leaving out empty parts; null for a null or empty text. */
object SplitUtils {
    @JvmStatic fun split(s: String?, separator: String): ArrayList<String>? =
        if (s.isNullOrEmpty()) null else ArrayList(s.split(separator).filter { it.isNotEmpty() })
}
