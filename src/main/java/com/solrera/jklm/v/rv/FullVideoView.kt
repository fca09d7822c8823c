/*
 * Fullscreen-only player built on VideoView. init hides the scale button and shows back, and
 * fullPlay stores the PlayBean, sets up rotation, resolves the URL and start position through
 * CacheManager, queues one normal model, starts playback and monitors progress.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.util.AttributeSet
import android.view.View

import app.helper.CacheManager
import com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.course.PlayBean

class FullVideoView : VideoView {
    constructor(context: Context, isFull: Boolean?) : super(context, isFull)
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    public override fun init(context: Context) {
        super.init(context)
        mFullscreenButton.visibility = View.GONE // 隐藏播放器缩放按钮
        mBackButton.visibility = View.VISIBLE
    }

    fun fullPlay(bean: PlayBean?, ac: BaseAc) {
        // 直接全屏
        isFullPlay = true
        // Back closes the hosting activity instead of leaving fullscreen.
        mBackButton.setOnClickListener {
            ac.finish()
        }
        this.bean = bean // 基类设置bean
        // 创建控制器
        initOrientationUtils(ac) // 初始化不打开外部的旋转
        this.wordUrl = bean?.data?.file_list?.output
        this.startPlayLogic()

        val id = bean?.data?.resourceId
        val path = bean?.data?.mp4_url
        val url = CacheManager.instance.resolveUrl(id, path, true)
        // A missing progress counts as 0 before CacheManager adjusts it by resourceId.
        val progress = bean?.data?.progress ?: 0L // 记录观看进度
        val startTime = CacheManager.instance.getUpdateMillis(id, progress)

        // A single entry of TYPE_NORMAL carrying the resolved URL and start time.
        val models: Array<BaseAdVideoView.GSYADVideoModel> = arrayOf(BaseAdVideoView.GSYADVideoModel(url, "", GSYSampleADVideoPlayer.GSYADVideoModel.TYPE_NORMAL, startTime))
        setAdUp(arrayListOf(*models), false, 0)
        this.startPlayLogic()

        // 监听观看进度
        monitor(ac)
        setIsTouchWiget(true)

        // The note button and web panel are only filled when the subclass enables notes.
        if (isWordEnable()) {
            currentPlayer.findViewById<View>(R.id.word_tv)?.visibility = View.VISIBLE
            wordWebView?.getWebHelper()?.loadUrl(wordUrl)
        }
    }
}
