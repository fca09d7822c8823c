/*
 * Formats and parses through the DateFormat the caller passes, so its pattern and time zone decide
 * the result; the several format names all end in millis2String. Duration text comes from
 * lib.core.common.util.DensityUtils.
 */
package lib.code.core.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Dates and times: millis <-> text in a given format, now, week day, spans (see DensityUtils.formatDuration). */
object TimeUtils {

    @JvmStatic fun nowMillis(): Long = System.currentTimeMillis()
    @JvmStatic fun getNowDate(): Date = Date()
    @JvmStatic fun getNowString(format: DateFormat): String = format.format(Date())
    /** Now as "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic fun getCurrentTime(): String = getNowString(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()))

    @JvmStatic fun millis2String(millis: Number, format: DateFormat): String = format.format(Date(millis.toLong()))
    @JvmStatic fun formatMillis(millis: Number, format: DateFormat): String = millis2String(millis, format)
    @JvmStatic fun format(millis: Number, format: DateFormat): String = millis2String(millis, format)

    /**
     * Null, empty or unparsable text returns -1 instead of throwing.
     */
    @JvmStatic fun string2Millis(time: String?, format: DateFormat): Long = try {
        format.parse(time ?: "")?.time ?: -1L
    } catch (e: Exception) {
        -1L
    }
    @JvmStatic fun date2Millis(date: Date): Long = date.time

    /** The week day in Chinese, 星期一..星期日. */
    @JvmStatic fun getWeek(date: Date): String {
        val c = Calendar.getInstance()
        c.time = date
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes an array that
        // starts with Sunday: a Wednesday gives 4 - 1 = 3.
        return arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")[c.get(Calendar.DAY_OF_WEEK) - 1]
    }

    @JvmStatic fun formatDuration(millis: Number, precision: Int): String? =
        lib.core.common.util.DensityUtils.formatDuration(millis, precision)
}
