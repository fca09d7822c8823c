/*
 * Wraps an ad-capable player for course lessons. play() stores the PlayBean, then builds a
 * playlist with the lesson video, which starts at cached progress, and an optional ad clip from
 * prefs placed before it. It then hands the list to the player and starts the progress timers. Two
 * timers bound to the lifecycle post the playback position to the progress endpoint, one every 3 s
 * (also caching it) and one every 60 s with type 1. Both read bean and lastPlayingPosition.
 */
package com.solrera.jklm.v.rv

import androidx.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import app.common.ApiConfig
import app.helper.CacheManager
import com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.course.PlayBean
import common.frame.http.Http
import lib.frame.code.callback.Callback
import lib.core.common.util.StringUtils
import core.lib.app.Prefs
import win.zwping.code.review.re.TimerSup

open class VideoView : BaseAdVideoView {
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, set: AttributeSet?) : super(context, set)
    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    /**
     * Speed control is offered only on Android M (API 23) and above.
     */
    override fun isSpeedEnable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    /**
     * wordUrl is set in play() from file_list output, falling back to src, so this turns on per
     * lesson.
     */
    override fun isWordEnable(): Boolean = StringUtils.notEmpty(wordUrl)

    /**
     * The timer callbacks read this on every tick, so a later play() call changes the ids that
     * timers already running will send.
     */
    var bean: PlayBean? = null
    /**
     * Playback position in ms recorded at timer1's last tick. Both request filters compare against
     * it, so a position that has not moved is not reported again.
     */
    private var lastPlayingPosition = 0L
    //播放进度监听
    fun monitor(owner: LifecycleOwner) {
        // 广告播放中不记录进度
        if (timer1 == null && StringUtils.allNotEmpty(bean?.data?.courseId))
            timer1 = TimerSup(object : Callback<TimerSup> {
                override fun callback(u: TimerSup?) {
                    // A position of 0 means playback has not produced a position yet, so nothing
                    // is cached or sent.
                    if (currentPositionWhenPlaying != 0L) {
                        if (isAdModel) return
                        // This cached value is what getUpdateMillis reads in play(), so the next
                        // play of this resource resumes near here.
                        CacheManager.instance.setLastUpdate(
                            bean?.data?.resourceId, currentPositionWhenPlaying
                        )
                        // Progress is sent in whole seconds, e.g. a position of 125400 ms is sent
                        // as 125.
                        Http.post(owner, ApiConfig.instance.progressUrl(), BaseBean())
                            .param("id", bean?.data?.videoId) // 课时id
                            .param("gid", bean?.data?.courseId) // 课程id
                            .param("course_id", bean?.data?.sectionId) // 章id
                            .param("progress", currentPositionWhenPlaying / 1000) // 学习的秒数
                            .param("resource_id", bean?.data?.resourceId) // 资源id
                            .filter { lastPlayingPosition != currentPositionWhenPlaying }
                            .execute()
                        // This is updated on every tick after the request is built, so timer2's
                        // filter only sees changes since timer1's latest tick.
                        lastPlayingPosition = currentPositionWhenPlaying
                    }
                }
            }, 3000, 3000).apply { bind(owner) }
        if (timer2 == null && StringUtils.allNotEmpty(bean?.data?.courseId))
            // This is the minute-period report, sent with type=1. It neither writes the cache nor
            // updates lastPlayingPosition.
            timer2 = TimerSup(object : Callback<TimerSup> {
                override fun callback(u: TimerSup?) {
                    if (currentPositionWhenPlaying != 0L) {
                        Http.post(owner, ApiConfig.instance.progressUrl(), BaseBean())
                            .param("id", bean?.data?.videoId) // 课时id
                            .param("gid", bean?.data?.courseId) // 课程id
                            .param("course_id", bean?.data?.sectionId) // 章id
                            .param("type", 1)
                            .param("progress", currentPositionWhenPlaying / 1000) // 学习的秒数
                            .param("resource_id", bean?.data?.resourceId) // 资源id
                            .filter { lastPlayingPosition != currentPositionWhenPlaying }
                            .execute()
                    }
                }
            }, 60000, 60000).apply { bind(owner) }
    }

    /**
     * These are kept so monitor() does not stack duplicate timers. Each is bound to the owner
     * passed at creation.
     */
    private var timer1: TimerSup? = null
    private var timer2: TimerSup? = null

    /**
     * preferLocal goes to resolvePlayPath. With autoStart false, the playlist is loaded but not
     * started.
     */
    fun play(bean: PlayBean?, ac: BaseAc, preferLocal: Boolean, autoStart: Boolean = true) {
        this.bean = bean
        // 横竖屏处理
        initOrientationUtils(ac)
        // 设置当前初始化视频的word地址
        wordUrl = bean?.data?.file_list?.output ?: bean?.data?.file_list?.src
        // The start position comes from getUpdateMillis with the server progress. The !! throws if
        // bean, data or progress is null.
        val list = arrayListOf(
            GSYADVideoModel(
                CacheManager.instance.resolvePlayPath(
                    bean?.data?.resourceId,
                    bean?.data?.mp4_url,
                    preferLocal
                ),
                "",
                GSYSampleADVideoPlayer.GSYADVideoModel.TYPE_NORMAL,
                CacheManager.instance
                    .getUpdateMillis(bean?.data?.resourceId, bean?.data?.progress!!)
            )
        )
        // 广告视频
        Prefs.get<String>("demo_video_ad").let {
            // The ad is inserted at index 0 so it plays before the lesson, from position 0.
            if (it != null) list.add(
                0, GSYADVideoModel(it, "", GSYSampleADVideoPlayer.GSYADVideoModel.TYPE_AD, 0)
            )
        }
        // 设置广告/视频
        setAdUp(list, false, 0)
        // 是否直接播放
        if (autoStart) startPlayLogic()
        // 设置视频监听
        monitor(ac)
    }
}
