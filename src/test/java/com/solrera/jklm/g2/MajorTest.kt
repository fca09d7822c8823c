package com.solrera.jklm.g2

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.common.AppHelper
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.solrera.jklm.R
import com.solrera.jklm.Screens
import com.solrera.jklm.TestServer
import com.solrera.jklm.bean.service.AllMajorBean
import com.solrera.jklm.v.ac.login.SelectRegionAc
import com.solrera.jklm.v.ac.main.SelectMajorAc
import core.lib.app.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Step 8: pick a region and a direction; AppHelper.getDirectionList's rules. */
@RunWith(RobolectricTestRunner::class)
class MajorTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication() as Application

    @Before
    fun setUp() {
        server = TestServer.start()
    }

    private fun clickRow(list: RecyclerView, position: Int) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        TestServer.awaitHttp()
    }

    @Test
    fun pickRegionThenDirection() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val major = Screens.start(Intent(app, SelectMajorAc::class.java)) as androidx.fragment.app.FragmentActivity
        TestServer.awaitHttp()
        // no region yet: the region screen comes first
        val region = Screens.next()!!
        assertEquals(SelectRegionAc::class.java, region.javaClass)
        TestServer.awaitHttp()
        clickRow(region.findViewById(R.id.prv), 0) // Beijing, first by its letter
        assertTrue(region.isFinishing)
        TestServer.awaitHttp()

        // the region's navigation and professions; the first profession opens with its directions
        val page = major.supportFragmentManager.fragments.first { it.isAdded }
        val prv = page.requireView().findViewById<RecyclerView>(R.id.prv)
        prv.measure(0, 0)
        prv.layout(0, 0, 1080, 4000)
        val dirs = prv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.content_prv)
        dirs.measure(0, 0)
        dirs.layout(0, 0, 1080, 2000)
        dirs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.dir_ptv).performClick()
        TestServer.awaitHttp()

        assertEquals("1", Prefs.getString("jdoe_region"))
        assertEquals("1", Prefs.getString("jdoe_profession"))
        assertEquals("11", Prefs.getString("jdoe_direction"))
        val common = OkGo.getInstance().commonParams.urlParamsMap
        assertEquals("1", common["region"]!![0])
        assertEquals("1", common["profession"]!![0])
        assertTrue(major.isFinishing)
    }

    @Test
    fun directionListIsTheMatchPlusTheMajorsCommonOnes() {
        val all = Gson().fromJson("""{"code":0,"data":[
            {"id":"1","type":"1","direction":[{"id":"11","type":"0"},{"id":"12","type":"0"},{"id":"13","type":"1"}]},
            {"id":"2","type":"2","direction":[{"id":"21","type":"0"}]}]}""", AllMajorBean::class.java)
        Prefs.put("app_all_major", all)
        assertEquals(listOf("11", "13"), AppHelper.getDirectionList("11")!!.map { it.id })
        assertEquals(listOf("21"), AppHelper.getDirectionList("21")!!.map { it.id })
        assertNull(AppHelper.getDirectionList("99"))
        Prefs.put("jdoe_direction", "12")
        assertEquals(listOf("12", "13"), AppHelper.getDirectionList(null)!!.map { it.id })
    }
}
