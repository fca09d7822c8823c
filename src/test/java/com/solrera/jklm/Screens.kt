package com.solrera.jklm

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrera.jklm.v.ac.main.MainAc
import com.solrera.jklm.v.fm.main.MeFm
import com.solrera.jklm.v.rv.SpotlightView
import core.lib.app.Prefs
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Test helper: starts activities as the app does and saves what shows under target/screens/. */
object Screens {
    /** Marks the guide and the tab tour as seen, as a second start finds them. */
    fun pastFirstUse() {
        Prefs.put("demo_first_use_app", "1")
        Prefs.put(SpotlightView.First_Use, SpotlightView.First_Use)
    }

    /** Launches the app and shows MainAc's Me tab, its first answers in. */
    fun meTab(): MeFm {
        val main = launch() as MainAc
        main.switchMe()
        TestServer.awaitHttp()
        return main.supportFragmentManager.fragments.filterIsInstance<MeFm>().single()
    }

    /** Launches the manifest's launcher activity. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        closeEarlierTests()
        return Robolectric.buildActivity(cls, intent).setup().also { started.add(it) }.get()
    }

    private val started = ArrayList<ActivityController<out Activity>>()
    private var startedIn: Application? = null

    /**
     * Destroys the screens an earlier test (an earlier application) left open: Robolectric never ends them, and
     * they would go on hearing the app's events (the event bus is one per JVM).
     */
    fun closeEarlierTests() {
        val app = RuntimeEnvironment.getApplication()
        if (app === startedIn) return
        started.forEach { runCatching { it.pause().stop() }; runCatching { it.destroy() } }
        started.clear()
        startedIn = app
    }

    /** Starts the activity that the app asked for last, or null when it asked for none. */
    fun next(): Activity? = shadowOf(RuntimeEnvironment.getApplication() as Application).nextStartedActivity?.let { start(it) }

    /** Creates and starts the services the app asked for (Robolectric only records the requests). */
    fun runServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication() as Application)
        while (true) {
            val intent = app.nextStartedService ?: break
            val cls = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        }
    }

    /** Lays [v] out on a phone-sized box (1080 x 1920, or shorter), so its lists create their rows. */
    fun layout(v: View, height: Int = 1920) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, height)
    }

    /** Binds the list's last row (its load-more row), as scrolling to the end does. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun bindLastRow(list: RecyclerView) {
        val a = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val last = a.itemCount - 1
        a.bindViewHolder(a.createViewHolder(list, a.getItemViewType(last)), last)
    }

    /** Lets background work (image loads) finish and runs what it posted to the main thread. */
    fun settle(millis: Long = 1000) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Settles until [done] holds (a background task has answered), for at most [millis]; whether it holds. */
    fun settleUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) { settle(50); TestServer.awaitHttp() }
        return done()
    }

    fun save(activity: Activity, name: String): File {
        settle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screens/$name.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
