/*
 * Base GSY list player that adds a speed toggle, a note panel backed by a web view, and rotation
 * handling around the library's fullscreen mode. init wires the extra controls and registers the
 * instance as its own VideoAllCallBack, so onPrepared, onEnterFullscreen and onQuitFullscreen keep
 * those controls and the shared OrientationUtils in step. The host activity must call
 * initOrientationUtils before playback and forward back, configuration, pause, resume and destroy
 * events to the matching methods. pause and resume share a flag recording whether playback should
 * restart.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc

import j.a.a.e.ScreenUtil

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

import win.zwping.code.Util
import win.zwping.code.review.PWebView

/**
 * des: 基础播放器类
 */
abstract class BaseVideoView : ListGSYVideoPlayer, VideoAllCallBack {
    /**
     * Null until initOrientationUtils runs; every use goes through ?. so rotation calls do nothing
     * before then.
     */
    var orientationUtils: OrientationUtils? = null
    var wordPtv: TextView? = null
    var speedPtv: TextView? = null
    private var wordLy: RelativeLayout? = null
    var wordWebView: PWebView? = null // 该控件可点击，且掩盖下player

    var wordUrl: String? = null

    private var isPlay // 是否在播放标识
            = false
    private var isPause // 是否在暂停状态
            = false
    private var hasPlayerIng = false // 恢复时，是否自动播放
    /**
     * When true, resume restarts playback even if nothing was playing at pause.
     */
    var isLive = false // 是否直播（false则点播）

    /**
     * Cycle order for the speed button; after the last entry it wraps to the first.
     */
    private val speedList = listOf(0.5f, 1.0f, 1.5f, 2.0f)

    constructor(context: Context, isFull: Boolean?) : super(context, isFull)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int = R.layout.cus_video_view

    abstract fun isWordEnable(): Boolean
    abstract fun isSpeedEnable(): Boolean

    public override fun init(context: Context) {
        super.init(context)

        wordPtv = findViewById(R.id.word_tv)
        speedPtv = findViewById(R.id.speed_tv)
        wordLy = findViewById(R.id.word_ly)
        wordWebView = findViewById(R.id.word_web_view)

        // 切换倍速
        speedPtv?.setOnClickListener { if (isInPlayingState) setSpeed() }
        // 笔记按钮
        wordPtv?.setOnClickListener { wordLy?.visibility = View.VISIBLE }
        // 拦截背景部分
        wordLy?.setOnClickListener { wordLy?.visibility = View.GONE }
        // 阻止WebView点击事件
        wordWebView?.setOnClickListener { }
        // Sets the player kernel through a static factory, so it applies to players created
        // afterwards, not only this view.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        mChangePosition = false
        setNeedShowWifiTip(false)
        setRotateViewAuto(false)
        setShowFullAnimation(false)
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(this).load(R.mipmap.use_cover).centerCrop().into(imageView)
        // A fixed local cover, center-cropped, is used as the thumbnail.
        thumbImageView = imageView
        // Back stays hidden inline; onEnterFullscreen shows it and onQuitFullscreen hides it
        // again.
        backButton.visibility = View.GONE

        // Rotation is requested before the fullscreen window is opened on currentPlayer.
        fullscreenButton?.setOnClickListener {
            //直接横屏
            orientationUtils?.resolveByClick()

            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            currentPlayer?.startWindowFullscreen(context, true, true)
        }

        //判断语速是否开启
        speedPtv?.visibility = if (isSpeedEnable()) View.VISIBLE else View.GONE

        // Registering itself routes the library's lifecycle events to the overrides below.
        setVideoAllCallBack(this)
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        // Marks playback as started, which lets configurationChanged act, and turns on the
        // rotation that initOrientationUtils left off.
        isPlay = true
        orientationUtils?.isEnable = true
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartError(url: String?, vararg objects: Any?) {
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
    }

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickSeekbar(url: String?, vararg objects: Any?) {
    }

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {
    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
        backButton.visibility = View.VISIBLE
        // 全屏展开笔记
        if (isWordEnable()) {
            // Lookups go through currentPlayer so the fullscreen instance's own controls are
            // updated, not this inline view's.
            currentPlayer?.findViewById<View>(R.id.word_tv)?.visibility = View.VISIBLE
            currentPlayer?.findViewById<PWebView>(R.id.word_web_view)?.getWebHelper()?.loadUrl(wordUrl)
        }
        // 赋值
        currentPlayer.findViewById<TextView>(R.id.speed_tv)?.text = if (speed == 1f) "正常" else "${speed}倍"
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
    }

    override fun onClickBlank(url: String?, vararg objects: Any?) {
    }

    override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
    }

    /**
     * Restores portrait and the inline controls, refreshes the speed label after any change made
     * in fullscreen, and darkens the status bar of the top activity.
     */
    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        orientationUtils?.backToProtVideo()
        backButton.visibility = View.GONE
        wordPtv?.visibility = View.GONE
        wordLy?.visibility = View.GONE
        setSpeedTx()
        ScreenUtil.setStatusBarDark(Util.getTopActivity(), true)
    }


    override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
    }

    override fun onStartPrepared(url: String?, vararg objects: Any?) {
    }

    override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
    }

    /**
     * Always returns to portrait first; true means the library consumed the press by leaving
     * window fullscreen, false that the activity should handle back itself.
     */
    fun backPressed(): Boolean {
        orientationUtils?.backToProtVideo()
        return if (GSYVideoManager.backFromWindowFull(context)) true else false
    }


    fun configurationChanged(ac: BaseAc, config: Configuration) {
        // 旋转处理
        if (isPlay && !isPause) {
            // Skipped until onPrepared has run, while paused, and when orientationUtils is null.
            orientationUtils?.let { onConfigurationChanged(ac, config, it, true, true) }
        }
    }

    fun pause() {
        // Recorded before pausing so resume can tell whether playback was running; read from
        // currentPlayer's manager.
        hasPlayerIng = currentPlayer.gsyVideoManager.isPlaying
        onVideoPause()
        isPause = true
    }

    fun resume() {
        // Live streams always resume; on-demand video only if it was playing when pause ran.
        if (this.isLive || hasPlayerIng) {
            onVideoResume()
        }
        isPause = false
    }

    fun destroy() {
        // Releases every video held by the global manager, not just this one, then detaches the
        // orientation listener.
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()
    }

    /**
     * Must run before playback for rotation to work; touch gestures are also turned off here.
     */
    fun initOrientationUtils(ac: BaseAc) {
        orientationUtils = OrientationUtils(ac, this)
        // 初始化不打开外部的旋转
        orientationUtils?.isEnable = false
        setIsTouchWiget(false)
    }

    private fun setSpeed() {
        // Picks the entry after the current speed: 1.0 gives 1.5, 2.0 wraps to 0.5, and a speed
        // not in the list gives -1 + 1 = 0, so 0.5.
        speedList[if ((speedList.indexOfFirst { it == speed } + 1) < speedList.size) speedList.indexOfFirst { it == speed } + 1 else 0]
            .run { setSpeed(this) }
        setSpeedTx()
    }

    private fun setSpeedTx() {
        // Inline label: 1f shows 正常, anything else the number plus 倍, e.g. 0.5倍.
        speedPtv?.text = if (speed == 1f) {
            "正常"
        } else {
            "${speed}倍"
        }
    }

}
