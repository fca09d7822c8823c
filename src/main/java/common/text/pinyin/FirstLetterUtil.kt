/*
 * Takes the first character of TextConverter's output and keeps it only when it upper-cases into A
 * to Z; a null or empty result gives "#".
 */
package common.text.pinyin

import shared.text.convert.TextConverter

/** The upper-case first letter of a name's pinyin ("北京" -> "B"); "#" when it does not start with a letter. */
object FirstLetterUtil {
    @JvmStatic fun getFirstLetter(s: String): String {
        val c = TextConverter.convert(s)?.firstOrNull()?.uppercaseChar() ?: return "#"
        return if (c in 'A'..'Z') c.toString() else "#"
    }
}
