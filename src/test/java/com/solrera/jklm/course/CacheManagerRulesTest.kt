/*
 * Checks that CacheManager.buildUserKey joins the stored login phone, region, profession and
 * direction into one key, so changing any one of them, here only the phone, yields a different
 * key.
 */
package com.solrera.jklm.course

import app.helper.CacheManager
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CacheManager's bookkeeping: records are kept under the user's key. */
@RunWith(RobolectricTestRunner::class)
class CacheManagerRulesTest {
    @Test
    fun perUserKey() {
        Prefs.put("jdoe_login_phone", "13800000001")
        Prefs.put("jdoe_region", "1")
        Prefs.put("jdoe_profession", "1")
        Prefs.put("jdoe_direction", "11")
        val one = CacheManager.buildUserKey()
        // The parts are joined with dashes in the order phone, region, profession, direction:
        // 13800000001, 1, 1 and 11 give 13800000001-1-1-11.
        assertEquals("13800000001-1-1-11", one)
        Prefs.put("jdoe_login_phone", "13800000002")
        assertNotEquals(one, CacheManager.buildUserKey())
    }
}
