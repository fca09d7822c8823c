/*
 * Drives offline downloads: a course detail is opened, caching is chosen from its more menu,
 * videos are queued on CacheDownAc, and the test checks what CacheManager records for each video
 * and course. The services that Robolectric only records as started are created and started by the
 * test itself, so the files appear at the paths getVideoPath gives. setUp clears the wifi-only
 * setting, grants storage permissions and removes CacheManager's stored records, so no queue
 * carries over between tests. readyCache comes first in every test; fromMyCourses later reaches
 * the same records through my courses, the downloading tab and the downloaded tab.
 */
package com.solrera.jklm.course

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.helper.CacheManager
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.solrera.jklm.Login
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.service.CacheService
import com.solrera.jklm.v.ac.course.CacheDownAc
import com.solrera.jklm.v.ac.course.CourseDeAc
import com.solrera.jklm.v.ac.me.MyCourseAc
import com.solrera.jklm.v.rv.FullVideoView
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Downloads for offline use: a buyer's two videos, downloading then downloaded (reached from my courses), removal, local play; a chapter's videos; an unbought course refuses. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val server = TestServer.start()
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as Application

    @Before
    fun setUp() {
        Login.reseed("orders")
        // With the wifi-only setting off, the downloads are not held back by the network type.
        Prefs.put("demo_only_wifi_down", false)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Removes the records stored under vCacheKey, so each test starts with no queued or
        // finished videos.
        Prefs.remove(CacheManager.vCacheKey)
    }

    private fun text(root: View, text: String): View = Login.findText(root, text) ?: error("no \"$text\" on screen")

    private fun View.row(): View {
        var v: View = this
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /**
     * Opens the detail of course [id] titled Course [id], waits out its delayed detail request,
     * and picks the cache entry from the more popup; a bought course then opens CacheDownAc, and
     * an unbought one shows a refusal popup.
     */
    private fun readyCache(id: String): Activity {
        CourseDeAc.to(null, null, id, null, "Course $id")
        val ac = Screens.next()!!
        TestServer.awaitHttp(); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); TestServer.awaitHttp()
        ac.findViewById<View>(R.id.more_piv).performClick()
        Screens.settle(100)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView.findViewById<View>(R.id.ready_cache_ptv).performClick()
        Screens.settle(100)
        return ac
    }

    /** My courses' bar menu opens the downloads; the course's row under [tab] opens its list. */
    private fun fromMyCourses(tab: String): Activity {
        // Starts MyCourseAc, opens 离线缓存, switches to the tab named [tab], and clicks the row
        // titled Course 4, the title readyCache gave; it returns the screen that row opens.
        val mine = Screens.start(Intent(app, MyCourseAc::class.java))
        TestServer.awaitHttp()
        text(mine.window.decorView, "离线缓存").performClick()
        val cache = Screens.next()!!
        text(cache.window.decorView, tab).performClick()
        Screens.settle(100)
        text(cache.window.decorView, "Course 4").row().performClick()
        return Screens.next()!!
    }

    @Test
    fun chapterDownloadQueuesOnlyTheTickedChapters() {
        Orders.buy(Login.asUser("1"), "4")
        readyCache("4")
        val down = Screens.next() as CacheDownAc
        TestServer.awaitHttp()
        down.findViewById<View>(R.id.section_ly).performClick()
        Screens.settleUntil { Login.findText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView, "Chapter 2") != null } // the permission check answers from a background task
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
        // Ticking Chapter 2 selects both of its videos, shown as 2 files.
        text(pop, "Chapter 2").row().performClick()
        text(pop, "已选择 2 个文件")
        pop.findViewById<View>(R.id.down_ly).performClick()
        // Only Chapter 2's videos 421 and 422 are queued, and sorting keeps the comparison
        // independent of the queue order.
        assertEquals(listOf("421", "422"), CacheManager.getCourseVideos("4")!!.map { it.resourceId!! }.sorted())
        // the downloads are kept per profile: another direction chosen later has none of them
        Prefs.put("jdoe_direction", "12")
        assertTrue(CacheManager.getCourseVideos("4").isNullOrEmpty())
    }

    @Test
    fun unboughtCourseRefuses() {
        Login.asUser("1")
        readyCache("5")
        // The refusal is a popup on the detail screen.
        text(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView, "必须购买当前课程才可以离线观看视频")
    }

    @Test
    fun buyerDownloadsTwoVideos() {
        Orders.buy(Login.asUser("1"), "4")
        readyCache("4")
        val down = Screens.next() as CacheDownAc
        TestServer.awaitHttp(); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) // a frame lays the list out
        val root = down.window.decorView
        for ((title, id) in listOf("Pediatric nursing 1.1" to "411", "Pediatric nursing 1.2" to "412")) {
            // Each title maps to its resource id, and the loop goes on to the next row only after
            // that id is queued.
            text(root, title).row().performClick()
            Screens.settleUntil { CacheManager.getCourseVideos("4").orEmpty().any { it.resourceId == id } } // the permission check answers from a background task
        }
        // queued: both show under downloading (my courses, 离线缓存, 正在缓存), then the service fetches them
        val ing = fromMyCourses("正在缓存")
        text(ing.window.decorView, "Pediatric nursing 1.1"); text(ing.window.decorView, "Pediatric nursing 1.2")
        // Drains every service start the app asked for; each one is created and started once with
        // start id 1.
        val services = generateSequence { shadowOf(app).nextStartedService }.toList()
        services.forEach { Robolectric.buildService(CacheService::class.java, it).create().startCommand(0, 1) }
        TestServer.awaitHttp()
        // check fails with its message if both files have not appeared by the end of the wait.
        check(Screens.settleUntil { File(CacheManager.getVideoPath("411")).exists() && File(CacheManager.getVideoPath("412")).exists() }) { "downloads did not finish" }
        Screens.settle(200)
        // With true, filterVideos returns both videos once their files exist.
        assertEquals(listOf("411", "412"), CacheManager.filterVideos("4", true)!!.map { it.resourceId!! }.sorted())

        // downloaded: both listed (my courses, 离线缓存, 已缓存); one removed takes its file
        val suc = fromMyCourses("已缓存")
        val cover = text(suc.window.decorView, "Pediatric nursing 1.1").row().findViewById<ImageView>(R.id.piv)
        assertTrue(Screens.settleUntil(2_000) { cover.drawable != null }) // the course's cover, from the stand-in
        // A long click offers removal, and confirming it deletes the file and leaves only 411 in
        // the list.
        text(suc.window.decorView, "Pediatric nursing 1.2").row().performLongClick()
        Screens.settle(100)
        text(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView, "确定").performClick()
        Screens.settle(100)
        assertFalse(File(CacheManager.getVideoPath("412")).exists())
        assertEquals(listOf("411"), CacheManager.filterVideos("4", true)!!.map { it.resourceId })

        // the finished one plays from the local file
        text(suc.window.decorView, "Pediatric nursing 1.1").row().performClick()
        val player = Screens.next()!!
        TestServer.awaitHttp()
        val view = player.findViewById<FullVideoView>(R.id.video_view)
        // The player keeps its source in GSYBaseVideoPlayer's private mUrl field, which is read
        // here by reflection.
        val url = GSYBaseVideoPlayer::class.java.getDeclaredField("mUrl").apply { isAccessible = true }.get(view)
        assertEquals(CacheManager.getVideoPath("411"), url)
        // The local file is bigger than 5 × 1024 = 5120 bytes.
        assertTrue(File(url as String).length() > 5 * 1024)
    }
}
