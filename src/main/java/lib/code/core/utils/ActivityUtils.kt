package lib.code.core.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import win.zwping.code.Util

/**
 * Starts activities (from the top activity, else from the application as a new task) and keeps the stack of the
 * running ones (oldest first). The start... names are synonyms.
 */
object ActivityUtils {

    private val stack = ArrayList<Activity>()
    private var registered = false

    @JvmStatic fun init(app: Application?) {
        if (registered || app == null) return
        registered = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) { synchronized(stack) { stack.remove(a); stack.add(a) } }
            override fun onActivityResumed(a: Activity) { synchronized(stack) { stack.remove(a); stack.add(a) } }
            override fun onActivityDestroyed(a: Activity) { synchronized(stack) { stack.remove(a) } }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        })
    }

    @JvmStatic fun getActivityList(): List<Activity> {
        init(Util.getApp())
        return synchronized(stack) { ArrayList(stack) }
    }

    @JvmStatic fun getTopActivity(): Activity? = getActivityList().lastOrNull { !it.isFinishing } ?: getActivityList().lastOrNull()

    @JvmStatic fun finishActivity(cls: Class<out Activity>) {
        getActivityList().filter { it.javaClass == cls }.forEach { it.finish() }
    }

    @JvmStatic fun startActivity(extras: Bundle?, cls: Class<out Activity>, options: Bundle?) {
        val top: Context? = getTopActivity()
        val ctx: Context = top ?: Util.getApp()
        val intent = Intent(ctx, cls)
        if (extras != null) intent.putExtras(extras)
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
