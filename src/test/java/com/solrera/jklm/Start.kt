/*
 * Walks the app's launch path with native graphics, so the saved pictures show real drawing. The
 * first launch follows each activity the previous one asked for until none is left. The second
 * launch happens after the guide marker is tapped, and it also runs any services the app asked for
 * before saving the main screen.
 */
package com.solrera.jklm

import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start here (Robolectric is its host): `mvn -B test -Dtest=Start` starts the server stand-in, launches the
 * manifest's launcher activity, follows the screens it opens and saves the last one under target/screens/start.png.
 * Then a second start: the guide's marker is tapped (it records the first use) and the launcher is started again;
 * MainAc with its tabs is saved under target/screens/start-second.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        TestServer.start()
        var shown = Screens.launch()
        TestServer.awaitHttp()
        // Each Screens.next starts the activity asked for last; the loop ends on the screen that
        // asked for none.
        while (true) shown = Screens.next() ?: break
        TestServer.awaitHttp()
        println("start: showing ${shown.javaClass.name}, saved ${Screens.save(shown, "start").path}")

        shown.findViewById<View>(R.id.marker_v)?.performClick()
        val second = Screens.launch()
        Screens.runServices()
        TestServer.awaitHttp()
        println("second start: showing ${second.javaClass.name}, saved ${Screens.save(second, "start-second").path}")
    }
}
