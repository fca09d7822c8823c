/*
 * Plays a list of GSY video models in which an optional ad item comes before the main video, on
 * top of BaseVideoView. setAdUp hands the list to the inherited setUp and then seeks to the chosen
 * item's own start time. isAdModel reads the model at the current play position, and gives false
 * when the position is out of range or the model is not an ad model.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.model.GSYVideoModel
import com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer

/**
 * des: 带片头广告的播放器基类
 * The list set by [setAdUp] holds an optional ad (played first) and the video; each item carries the
 * position to start from.
 */
abstract class BaseAdVideoView : BaseVideoView {

    // 是否直接全屏播放
    var isFullPlay = false

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, set: AttributeSet?) : super(context!!, set)
    constructor(context: Context?, fullFlag: Boolean?) : super(context!!, fullFlag)

    /** An ad or video item with the position (ms) to start it from. */
    class GSYADVideoModel(url: String?, title: String?, type: Int, val startTime: Long) :
        GSYSampleADVideoPlayer.GSYADVideoModel(url, title, type)

    // 当前是否在播放广告
    val isAdModel: Boolean
        get() = (mUriList.getOrNull(mPlayPosition) as? GSYSampleADVideoPlayer.GSYADVideoModel)?.type == GSYSampleADVideoPlayer.GSYADVideoModel.TYPE_AD

    /**
     * position must be a valid index, because list[position] is read after setUp. For example,
     * position 1 with startTime 30000 starts that video 30 s in. The result is whatever setUp
     * returned.
     */
    fun setAdUp(list: ArrayList<GSYADVideoModel>, cacheWithPlay: Boolean, position: Int): Boolean {
        val set = setUp(ArrayList<GSYVideoModel>(list), cacheWithPlay, position)
        setSeekOnStart(list[position].startTime)
        return set
    }
}
