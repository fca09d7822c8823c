/*
 * Every start name ends in the three-argument startActivity, which picks a context, attaches
 * extras and passes options on. The stack comes from Util, and finishing by class walks a copy of
 * it, so the activities it finishes cannot disturb the loop. Null extras and null options are both
 * accepted.
 */
package lib.code.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import win.zwping.code.Util

/**
 * Starts activities (from the top activity, else from the application as a new task); the stack of the running
 * ones (oldest first) is Util's. The start... names are synonyms.
 */
object ActivityUtils {

    /**
     * A new ArrayList each call, so callers may change it without touching Util's list.
     */
    @JvmStatic fun getActivityList(): MutableList<Activity> = ArrayList(Util.getActivityList())

    @JvmStatic fun getTopActivity(): Activity? = Util.getTopActivity()

    @JvmStatic fun finishActivity(cls: Class<out Activity>) {
        // Compares the exact runtime class, so subclasses of cls stay, while every instance of cls
        // is finished.
        getActivityList().filter { it.javaClass == cls }.forEach { it.finish() }
    }

    @JvmStatic fun startActivity(extras: Bundle?, cls: Class<out Activity>, options: Bundle?) {
        val top: Context? = getTopActivity()
        val ctx: Context = top ?: Util.getApp()
        val intent = Intent(ctx, cls)
        if (extras != null) intent.putExtras(extras)
        // Util.getApp() is not an activity, and starting an activity from a non-activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (top == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent, options)
    }
    @JvmStatic fun startActivity(extras: Bundle?, cls: Class<out Activity>) = startActivity(extras, cls, null)
    @JvmStatic fun startActivity(cls: Class<out Activity>) = startActivity(null, cls, null)

    @JvmStatic fun startActivityWithOptions(cls: Class<out Activity>, options: Bundle?) = startActivity(null, cls, options)
    @JvmStatic fun startActivityWithExtras(extras: Bundle?, cls: Class<out Activity>) = startActivity(extras, cls, null)
    @JvmStatic fun startActivityWithBundle(extras: Bundle?, cls: Class<out Activity>) = startActivity(extras, cls, null)
    @JvmStatic fun start(cls: Class<out Activity>) = startActivity(null, cls, null)
    @JvmStatic fun start(extras: Bundle?, cls: Class<out Activity>) = startActivity(extras, cls, null)
    @JvmStatic fun startWithBundle(extras: Bundle?, cls: Class<out Activity>) = startActivity(extras, cls, null)
    @JvmStatic fun gotoActivity(extras: Bundle?, cls: Class<out Activity>) = startActivity(extras, cls, null)
    @JvmStatic fun launch(extras: Bundle?, cls: Class<out Activity>) = startActivity(extras, cls, null)
    @JvmStatic fun openActivity(cls: Class<out Activity>) = startActivity(null, cls, null)
}
