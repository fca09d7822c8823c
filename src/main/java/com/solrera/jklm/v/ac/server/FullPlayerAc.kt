/*
 * Shows one cached course video full screen, with the status bar hidden. doBusiness reads a group
 * id and a cached video item from the intent, then asks the server for play info. On success the
 * ids from the cached item are copied onto the response data. On failure a PlayBean is built from
 * those ids alone. Either way the bean goes to the FullVideoView. Configuration changes, pause,
 * resume and destroy are passed on to the same view, so playback follows the activity lifecycle.
 */
package com.solrera.jklm.v.ac.server

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import app.common.ApiConfig
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import com.gyf.barlibrary.BarHide
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.course.PlayBean
import com.solrera.jklm.bean.service.VCacheBean
import com.solrera.jklm.v.rv.FullVideoView

/**
 * 描述: 全屏播放器
 */
class FullPlayerAc : BaseAc() {
    override fun initView(savedInstanceState: Bundle?) {
        // Makes the status bar transparent and hides it so the video fills the screen.
        imBar
            .statusBarColorInt(Color.TRANSPARENT)
            .statusBarDarkFont(false)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
    }

    override fun doBusiness() {
        val cid = intent?.getStringExtra("cid")
        // The "bean" extra is read only when "cid" is present, so a missing cid alone is enough to
        // close the screen.
        val serializable = cid?.let { intent?.getSerializableExtra("bean") }
        // 参数错误，关闭界面
        if (cid == null || serializable == null) {
            showToast("播放异常")
            finish()
            return
        }
        // The caller must put a VCacheBean.CourseData.VideoData under "bean", since the extra is
        // cast to that type without a check.
        val videoData = serializable as VCacheBean.CourseData.VideoData
        Http.create(this, ApiConfig.playInfoUrl(), PlayBean()).also {
            it.setLoadingText("获取讲义")
            it.addParam("id", videoData.videoId)
            it.addParam("gid", cid)
            it.addParam("course_id", videoData.sectionId)
            it.addParam("resource_id", videoData.resourceId)
            it.setOnSuccess(object : OnSuccessCallback<PlayBean> {
                override fun onSuccess(bean: PlayBean?) {
                    // The cached ids replace whatever the server returned for these fields. If
                    // bean or its data is null, nothing is copied, but fullPlay is still called
                    // with that bean.
                    bean?.data?.apply {
                        resourceId = videoData.resourceId
                        courseId = cid
                        videoId = videoData.videoId
                        sectionId = videoData.sectionId
                    }
                    findViewById<FullVideoView>(R.id.video_view)?.fullPlay(bean, this@FullPlayerAc)
                }
            })
            it.setOnError(object : ErrorCallback<PlayBean> {
                override fun onError(bean: PlayBean?) {
                    // 请求失败时用本地缓存的信息播放
                    val defaultBean = PlayBean().apply {
                        data = PlayBean.DataBean().apply {
                            this.resourceId = videoData.resourceId
                            this.courseId = cid
                            this.videoId = videoData.videoId
                            this.sectionId = videoData.sectionId
                        }
                    }
                    findViewById<FullVideoView>(R.id.video_view)?.fullPlay(
                        defaultBean,
                        this@FullPlayerAc
                    )
                }
            })
            it.start()
        }
    }

    /**
     * Passes the new configuration on so the view can adjust its own layout, for example on
     * rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<FullVideoView>(R.id.video_view)?.configurationChanged(this, newConfig)
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the activity leaves the foreground.
        findViewById<FullVideoView>(R.id.video_view)?.pause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<FullVideoView>(R.id.video_view)?.resume()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player together with the activity.
        findViewById<FullVideoView>(R.id.video_view)?.destroy()
    }

    override fun bindLayout() = R.layout.ac_full_player
}
