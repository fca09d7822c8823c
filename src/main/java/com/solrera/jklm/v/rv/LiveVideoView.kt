/*
 * A player view for live streams: init marks it as live, and play loads one m3u8 URL from a
 * LivePlayBean, stores the handout output as wordUrl and starts playback. The word feature is
 * enabled only when wordUrl is non-empty, and speed control is always off. hideUi hides the time
 * labels and the seek bar on currentPlayer and clears the bottom bar background. It runs before
 * every setUp and again after entering fullscreen. The base callbacks onPrepared and onPlayError
 * are passed on to playingLis and lis.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.shuyu.gsyvideoplayer.model.GSYVideoModel
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.live.LivePlayBean
import lib.core.common.util.StringUtils

class LiveVideoView : BaseVideoView {

    /**
     * Error listener, called after the base class has handled a play error; the setter returns
     * this for chaining.
     */
    var lis: OnStateChangeLis? = null
    fun setOnErrorLis(lis: OnStateChangeLis): LiveVideoView {
        this.lis = lis
        return this
    }

    /**
     * Called each time onPrepared runs, after the base handling.
     */
    var playingLis: OnStateChangeLis? = null
    fun setOnPlayingLis(lis: OnStateChangeLis): LiveVideoView {
        this.playingLis = lis
        return this
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun init(context: Context) {
        super.init(context)
        // Set after super.init so the base initialization runs first.
        isLive = true
    }

    override fun isWordEnable(): Boolean {
        return StringUtils.isNotEmpty(wordUrl)
    }

    override fun isSpeedEnable(): Boolean {
        return false
    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
        super.onEnterFullscreen(url, *objects)
        // Runs after the base fullscreen handling so the controls of the current player are hidden
        // again.
        hideUi()
    }

    fun play(b: LivePlayBean.DataBean?, ac: BaseAc) {
        initOrientationUtils(ac)
        setIsTouchWigetFull(false)
        // Calls the override below, so hideUi runs before the base setup; a null bean gives a
        // model with a null URL.
        setUp(mutableListOf(GSYVideoModel(b?.url_m3u8, "")), false, 0)
        // Set after setUp and before start; isWordEnable reads it.
        wordUrl = b?.handout?.output
        startPlayLogic()
    }

    private fun hideUi() {
        // Every lookup is null-safe, so a missing view or player is skipped.
        currentPlayer?.findViewById<View>(R.id.layout_bottom)?.setBackgroundColor(Color.TRANSPARENT)
        currentPlayer?.findViewById<View>(R.id.current)?.visibility = View.INVISIBLE
        currentPlayer?.findViewById<View>(R.id.total)?.visibility = View.INVISIBLE
        currentPlayer?.findViewById<View>(R.id.progress)?.apply {
            visibility = View.INVISIBLE
            // Disabled as well as hidden, so the seek bar cannot be dragged.
            isEnabled = false
        }
        currentPlayer?.findViewById<View>(R.id.bottom_progressbar)?.apply {
            // Alpha 0 keeps the bar in the layout but invisible.
            alpha = 0f
        }
    }

    override fun setUp(list: MutableList<GSYVideoModel>?, cacheWithPlay: Boolean, position: Int): Boolean {
        hideUi()
        return super.setUp(list, cacheWithPlay, position)
    }

    fun onStop() {}

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        playingLis?.onChange()
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        super.onPlayError(url, *objects)
        lis?.onChange()
    }

    public interface OnStateChangeLis {
        fun onChange();
    }
}
