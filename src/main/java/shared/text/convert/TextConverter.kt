package shared.text.convert

import android.icu.text.Transliterator

/** Chinese text as lower-case pinyin without tones or spaces ("北京" -> "beijing"); null for null. */
object TextConverter {
    private val toLatin by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII") }

    @JvmStatic fun convert(s: String?): String? =
        if (s == null) null else toLatin.transliterate(s).replace(" ", "").lowercase()
}
