/*
 * Plays a single video in a full-screen activity, using the tag, local path and title passed as
 * intent extras. setupPlayer sets up the back button and playback callbacks, builds the player
 * options and starts playback after a delay. buildPlayer releases the current playback and builds
 * fresh options on the player view. The cached play position for the tag is applied only on the
 * first build. Lifecycle callbacks pause and resume the player view and keep paused in step with
 * them.
 */
package com.dramevia.wk.view.ac.video

import android.content.Intent
import android.graphics.PixelFormat
import android.view.View
import android.view.WindowManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.c_2
import com.dramevia.wk.R
import com.dramevia.wk.a.CacheManager
import com.dramevia.wk.a.c.PlayerHelper
import com.dramevia.wk.a.c.VideoCallbackAdapter
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.view.cus.ConfirmDialog
import com.timmy.tdialog.a.b
import kotlinx.android.synthetic.main.activity_full_player.*
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.natives.utils.Log

class FullPlayerActivity : BaseAc<BaseView, BasePresenter<BaseView>>() {
    /**
     * When null, setVideoId and the cached-position seek are both skipped.
     */
    private var videoTag: String? = null
    private var localPath: String? = null
    private var videoTitle: String? = null

    private var completed = false

    /** 是否暂停 */
    private var paused = false

    private var player: GSYVideoOptionBuilder? = null
    override fun initIntentParameter(intent: Intent?) {
        videoTag = intent?.getStringExtra("tag")
        localPath = intent?.getStringExtra("localPath")
        videoTitle = intent?.getStringExtra("title")
        // Keeps the screen on while this window is shown.
        window.setFormat(PixelFormat.TRANSLUCENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun bindLayout(): Int = R.layout.activity_full_player

    override fun initView() {
        // The rest of the chain uses safe calls, so a null result from statusBarDarkFont ends it
        // without error.
        getImBar()
                .statusBarDarkFont(false)
                ?.keyboardEnable(true)
                ?.init()

        setupPlayer()
    }

    override fun doBusiness() {
    }

    override fun onResume() {
        super.onResume()
        video_player?.onVideoResume()
        paused = false
    }

    override fun onPause() {
        super.onPause()
        video_player?.onVideoPause()
        paused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        c_2.b()
    }

    private fun setupPlayer() {
        video_player?.backButton?.visibility = View.VISIBLE
        video_player?.fullscreenButton?.visibility = View.GONE
        video_player?.backButton?.setOnClickListener { onBackPressed() }
        video_player?.setVideoAllCallBack(object : VideoCallbackAdapter() {
            override fun b(url: String?, vararg objects: Any?) {
                completed = true
            }

            // Rebuilds with seek = false, so the cached position from the first build is not
            // applied again.
            override fun k(url: String?, vararg objects: Any?) {
                super.k(url, *objects)
                buildPlayer(false)
            }

            override fun s(url: String?, vararg objects: Any?) {
                super.s(url, *objects)
                Log.i("$url----$objects")
                // The dialog's listener finishes the activity, so the user does not stay on a
                // broken player.
                ConfirmDialog.show(supportFragmentManager, "播放异常！！", "取消", "确认",
                        true, object : b {
                    override fun a(holder: com.timmy.tdialog.base.b?, view: View?, dialog: com.timmy.tdialog.a_2?) {
                        finish()
                    }
                })
            }

            override fun l(url: String?, vararg objects: Any?) {}
            override fun m(url: String?, vararg objects: Any?) {}
        })
        // The id is set before buildPlayer so it is already in place when the options are built.
        videoTag?.let { video_player?.setVideoId(it) }

        buildPlayer(true)
        // Playback starts 500 ms after the build; if video_player is null by then, nothing runs.
        video_player?.postDelayed({
            video_player?.startPlayLogic()
        }, 500)
    }

    /**
     * For example, setupPlayer calls buildPlayer(true) with tag "x", which seeks to
     * CacheManager.getPlayPosition("x"); later calls pass false and set no seek.
     */
    private fun buildPlayer(seek: Boolean = false) {
        video_player?.release()

        player = GSYVideoOptionBuilder()
                .setThumbImageView(PlayerHelper.createThumbView(this))
                .setUrl(video_player?.getVideoUrl(localPath as String?))
                .setIsTouchWiget(true)
                .setRotateViewAuto(true)
                .setShowFullAnimation(false)
                .setCacheWithPlay(false)
        // The mutable property is copied to a local so the null check smart-casts.
        val tag = videoTag
        if (seek && tag != null)
            player?.setSeekOnStart(CacheManager.getPlayPosition(tag))

        if (videoTitle != null)
            player?.setVideoTitle(videoTitle)

        player?.build(video_player)
        // Runs after build so the helper configures the view as just built.
        PlayerHelper.configure(video_player)
    }
}
