package com.solrera.jklm.course

import android.app.Activity
import app.helper.CacheManager
import com.solrera.jklm.bean.service.VCacheBean
import com.solrera.jklm.bean.service.VCacheBean.CourseData.VideoData
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** CacheManager's bookkeeping: records under the user's key, newest first, removal with the file, filter by file. */
@RunWith(RobolectricTestRunner::class)
class CacheManagerRulesTest {
    private fun video(rid: String) = VideoData(title = "v$rid", resourceId = rid, videoId = rid)

    @Test
    fun perUserKey() {
        Prefs.put("jdoe_login_phone", "13800000001")
        Prefs.put("jdoe_region", "1")
        Prefs.put("jdoe_profession", "1")
        Prefs.put("jdoe_direction", "11")
        val one = CacheManager.buildUserKey()
        assertEquals("13800000001-1-1-11", one)
        Prefs.put("jdoe_login_phone", "13800000002")
        assertNotEquals(one, CacheManager.buildUserKey())
    }

    @Test
    fun saveRemoveFilter() {
        Robolectric.buildActivity(Activity::class.java).setup() // saving starts the cache service from the top activity
        Prefs.remove(CacheManager.vCacheKey)
        CacheManager.saveVideo(VCacheBean.CourseData("c1", "Course"), video("1"), video("2"))
        CacheManager.saveVideo(VCacheBean.CourseData("c1", "Course"), video("1"))
        CacheManager.saveVideo(VCacheBean.CourseData("c2", "Other"), video("3"))
        // stored under the user's key, the latest course first, a video once, newest first
        val stored = Prefs.getObject(CacheManager.vCacheKey) as VCacheBean
        assertEquals(listOf("c2", "c1"), stored.cData!!.map { it.cid })
        assertEquals(listOf("1", "2"), CacheManager.getCourseVideos("c1")!!.map { it.resourceId })
        assertEquals(-1, CacheManager.getState("9"))
        assertEquals(0, CacheManager.getState("2"))

        // a file under the video dir makes a video downloaded
        File(CacheManager.getVideoDir()).mkdirs()
        File(CacheManager.getVideoPath("2")).writeBytes(ByteArray(6000))
        assertEquals(1, CacheManager.getState("2"))
        assertEquals(listOf("2"), CacheManager.filterVideos("c1", true)!!.map { it.resourceId })
        assertEquals(listOf("1"), CacheManager.filterVideos("c1", false)!!.map { it.resourceId })

        // removing takes the record and the file; the last video of a course takes the course
        CacheManager.removeVideos("c1", "2")
        assertEquals(false, File(CacheManager.getVideoPath("2")).exists())
        assertEquals(listOf("1"), CacheManager.getCourseVideos("c1")!!.map { it.resourceId })
        CacheManager.removeVideos("c2", "3")
        assertNull(CacheManager.getCourseVideos("c2"))
        CacheManager.removeVideos("c1", "1")
        assertNull(CacheManager.cacheList)
    }
}
