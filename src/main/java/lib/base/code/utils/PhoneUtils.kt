package lib.base.code.utils

/** Mainland mobile numbers: the check, a masked form, a file-name-safe form. */
object PhoneUtils {
    /** 11 digits starting with 1. */
    @JvmStatic fun isMobile(s: CharSequence?): Boolean = s != null && Regex("^1\\d{10}$").matches(s)

    /** 138****8000. */
    @JvmStatic fun format(s: String?): String? =
        if (s != null && s.length == 11) s.substring(0, 3) + "****" + s.substring(7) else s

    /** The number as a name without the digits in the clear (MD5 hex). */
    @JvmStatic fun encode(s: String?): String = common.android.base.utils.FileUtils.encode(s)
}
