/*
 * Through d, a Number, text with spaces around it, or null becomes a Double, and anything
 * unparsable becomes 0. The Int and Long parsers try an exact integer parse first and fall back to
 * d. The formatters cover decimals, byte sizes and durations, and a drawable can be turned into
 * PNG bytes.
 */
package lib.core.common.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.text.DecimalFormat

/**
 * Number parsing and formatting (the DensityUtils that is not dp/px): a value that does not parse reads 0.
 */
object DensityUtils {

    private fun d(s: Any?): Double = when (s) {
        null -> 0.0
        is Number -> s.toDouble()
        else -> s.toString().trim().toDoubleOrNull() ?: 0.0
    }

    @JvmStatic fun parseDouble(s: Any?): Double = d(s)
    @JvmStatic fun parseFloat(s: Any?): Float = d(s).toFloat()
    /**
     * " 12.5" fails toIntOrNull, goes through d and truncates to 12, and "abc" gives 0.
     * "3000000000" also falls to d, and Double.toInt clamps it to Int.MAX_VALUE.
     */
    @JvmStatic fun parseInt(s: Any?): Int = s?.toString()?.trim()?.toIntOrNull() ?: d(s).toInt()
    @JvmStatic fun parseLong(s: Any?): Long = s?.toString()?.trim()?.toLongOrNull() ?: d(s).toLong()
    @JvmStatic fun toInt(s: Any?): Int = parseInt(s)
    @JvmStatic fun covInteger(s: Any?): Int = parseInt(s)
    @JvmStatic fun toDouble(s: Any?): Double = d(s)
    @JvmStatic fun toFloat(s: Any?): Float = d(s).toFloat()
    @JvmStatic fun parseNumber(s: Any?): Int = parseInt(s)
    /** A fill level "0".."10" as a progress of 0..100. */
    @JvmStatic fun toProgress(s: Any?): Int = (d(s) * 10).toInt()

    /** At most two decimals, without trailing zeros ("12.50" -> "12.5"). */
    @JvmStatic fun formatNumber(s: Any?): String = DecimalFormat("0.##").format(d(s))

    /** Bytes as B, KB, MB or GB with two decimals. */
    @JvmStatic fun formatFileSize(size: Any?): String = formatSize(d(size))
    @JvmStatic fun formatSize(size: Number): String {
        val b = size.toDouble()
        return when {
            // Steps are powers of 1024, so 1536 bytes gives "1.50KB"; String.format uses the
            // default locale, so the decimal mark may be a comma.
            b < 1024 -> String.format("%.2fB", b)
            b < 1048576 -> String.format("%.2fKB", b / 1024)
            b < 1073741824 -> String.format("%.2fMB", b / 1048576)
            else -> String.format("%.2fGB", b / 1073741824)
        }
    }

    /** A span of [millis] in at most [precision] units of 天/小时/分钟/秒/毫秒, leading zero units left out. */
    @JvmStatic fun formatDuration(millis: Number, precision: Int): String? {
        var ms = millis.toLong()
        // A zero or negative span or precision gives null.
        if (ms <= 0 || precision <= 0) return null
        val units = arrayOf("天", "小时", "分钟", "秒", "毫秒")
        val lens = longArrayOf(86400000, 3600000, 60000, 1000, 1)
        val sb = StringBuilder()
        var n = 0
        for (i in units.indices) {
            if (n >= precision) break
            // Each unit takes the whole lengths that fit. Once text has started, a skipped unit
            // still uses a precision slot: 90061000 ms at precision 2 gives 1天1小时, but 86401000 ms
            // gives 1天, because the empty hour takes the second slot.
            if (ms >= lens[i]) {
                val mode = ms / lens[i]
                ms -= mode * lens[i]
                sb.append(mode).append(units[i])
                n++
            } else if (sb.isNotEmpty()) n++
        }
        return sb.toString()
    }
    @JvmStatic fun formatTime(millis: Number, precision: Int): String? = formatDuration(millis, precision)
    @JvmStatic fun formatTimeSpan(millis: Number, precision: Int): String? = formatDuration(millis, precision)

    /**
     * use closes the stream even if reading throws; a null stream gives null, and an unknown
     * charset name makes Charset.forName throw.
     */
    @JvmStatic fun inputStream2String(input: InputStream?, charset: String): String? =
        input?.use { String(it.readBytes(), charset(charset)) }

    /** A drawable as PNG bytes. */
    @JvmStatic fun toBytes(d: Drawable?): ByteArray? {
        if (d == null) return null
        // A BitmapDrawable's own bitmap is compressed as it is; any other drawable is drawn into a
        // new ARGB_8888 bitmap.
        val bmp = if (d is BitmapDrawable && d.bitmap != null) d.bitmap else {
            // Drawables that report no intrinsic size, such as a ColorDrawable's -1, are drawn at
            // 1×1.
            val w = if (d.intrinsicWidth > 0) d.intrinsicWidth else 1
            val h = if (d.intrinsicHeight > 0) d.intrinsicHeight else 1
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { b ->
                val c = Canvas(b)
                d.setBounds(0, 0, c.width, c.height)
                d.draw(c)
            }
        }
        val out = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }
}
