package app.update

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import win.zwping.update.UpdateAc

@RunWith(RobolectricTestRunner::class)
class UpdateCheckerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun onlyANewerVersionOpensTheUpdateScreen() {
        var normal = 0
        val cb = object : UpdateCallback {
            override fun normal() { normal++ }
            override fun finishApp() {}
        }
        UpdateChecker.checkUpdate("1.0.0", "1.0.0", "notes", "u", "b", cb)
        UpdateChecker.checkUpdate("1.0.0", null, null, null, null, cb)
        assertEquals(2, normal)
        assertNull(shadowOf(app).nextStartedActivity)

        UpdateChecker.checkUpdate("1.0.0", "1.1.0", "notes", "u", "b", cb)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(UpdateAc::class.java.name, next.component!!.className)
        assertEquals("1.1.0", next.getStringExtra("newVersionName"))
        assertEquals("notes", next.getStringExtra("describe"))
        assertEquals(2, normal)
    }
}
