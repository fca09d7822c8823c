/*
 * Converts dp, sp and px with the display metrics of the given context, or of Util.getApp() when
 * it is null. Each conversion adds 0.5 before truncating to Int, which rounds positive values to
 * the nearest pixel.
 */
package lib.code.core.utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import java.io.InputStream
import win.zwping.code.Util
import lib.core.common.util.DensityUtils as Numbers

/**
 * dp/sp/px conversion and shared-element transitions. The number parsing and formatting members are the other
 * DensityUtils (lib.core.common.util), reached here by one-line delegates for the files that call both.
 */
object DensityUtils {

    private fun density(c: Context?): Float = (c ?: Util.getApp()).resources.displayMetrics.density

    @JvmStatic fun dp2px(dp: Float): Int = dp2px(null, dp)
    /**
     * 10 dp at density 2.75: 27.5 + 0.5 = 28 px.
     */
    @JvmStatic fun dp2px(context: Context?, dp: Float): Int = (dp * density(context) + 0.5f).toInt()
    @JvmStatic fun dpToPx(dp: Number): Int = dp2px(null, dp.toFloat())
    /**
     * The inverse: 28 px at 2.75 is 10.18 + 0.5, truncated to 10 dp.
     */
    @JvmStatic fun px2dp(context: Context?, px: Number): Int = (px.toFloat() / density(context) + 0.5f).toInt()
    /**
     * scaledDensity includes the user's font scale, so the same number can give more pixels than
     * dp2px does.
     */
    @JvmStatic fun sp2px(context: Context?, sp: Float): Int =
        (sp * (context ?: Util.getApp()).resources.displayMetrics.scaledDensity + 0.5f).toInt()

    /** Options for a shared-element transition of [view] under [name]; null without a view. */
    @JvmStatic fun makeSceneTransition(activity: Activity?, view: View?, name: String): ActivityOptionsCompat? =
        if (view == null || activity == null) null else ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, name)
    @JvmStatic fun makeTransition(activity: Activity?, view: View?, name: String): ActivityOptionsCompat? =
        makeSceneTransition(activity, view, name)

    // number role, for the files that call both
    @JvmStatic fun parseInt(s: Any?): Int = Numbers.parseInt(s)
    /**
     * formatTime reaches formatDuration in the number helpers.
     */
    @JvmStatic fun formatTime(millis: Number, precision: Int): String? = Numbers.formatTime(millis, precision)
    @JvmStatic fun inputStream2String(input: InputStream?, charset: String): String? = Numbers.inputStream2String(input, charset)
}
