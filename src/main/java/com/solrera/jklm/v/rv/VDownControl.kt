/*
 * A list row view that shows one cached video's title, size, cover, speed and progress, and lets
 * the user start, pause or resume its download through the OkDownload manager. startLis binds a
 * VideoData item by its resourceId and registers a DownloadListener that updates the label and the
 * VDownProgress bar; attach and detach add and remove that listener. The control label's text is
 * the only record of the current state: setState writes it, and the click handler reads it to
 * choose between start and pause. When no task exists yet, a tap checks the network, may ask
 * before caching over mobile data, and then hands the item to CacheService.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import core.lib.app.Prefs as PrefUtils
import app.common.AppHelper
import com.lzy.okgo.model.Progress
import com.solrera.jklm.R
import com.solrera.jklm.bean.service.VCacheBean
import com.solrera.jklm.service.CacheService
import lib.core.common.util.DensityUtils
import common.android.base.utils.NetworkUtils
import j.a.a.e.ResUtils
import j.a.a.e.ScreenUtil
import common.utils.ToastUtils
import j.a.a.e.ViewSizeUtils
import j.a.a.e.isNotNull
import java.io.File
import win.zwping.code.Util
import win.zwping.code.review.PImageView
import win.zwping.code.review.PTextView
import win.zwping.frame.comm.CommPop

class VDownControl : RelativeLayout {
    /**
     * Item set by startLis; down() needs it to be non-null to start caching.
     */
    private var bean: VCacheBean.CourseData.VideoData? = null
    private var id: String? = null
    /**
     * Listener registered on the task for id, kept so it can be removed on detach or when startLis
     * binds another item.
     */
    private var lis: DownloadListener? = null
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.item_cache_ing, this)
        ViewSizeUtils.fitTextSize(findViewById<PTextView>(R.id.progress_ptv))
        findViewById<RelativeLayout?>(R.id.control_ptv_ly)?.visibility = View.VISIBLE
        // Starts with the waiting label until startLis reads the real task status.
        setState(0)
        findViewById<PTextView>(R.id.control_ptv)?.setOnClickListener {// 控制下载
            id.isNotNull().let {
                if (it && OkDownload.getInstance().hasTask(id)) {// 存在下载任务
                    // The label written by setState decides the action, so these strings must
                    // match setState's exactly; any other text does nothing.
                    when (findViewById<PTextView>(R.id.control_ptv)?.text) {
                        "缓存错误" -> {// 错误->继续缓存
                            OkDownload.getInstance().getTask(id).start()
                        }
                        "等待中" -> {// 等待中->开始缓存
                            OkDownload.getInstance().getTask(id).start()
                        }
                        "缓存中" -> {// 下载中->暂停缓存
                            OkDownload.getInstance().getTask(id).pause()
                            // Set here right away, because the listener below only moves the label
                            // to the loading or error state.
                            setState(2)
                        }
                        "已暂停" -> {// 已暂停->继续缓存
                            OkDownload.getInstance().getTask(id).start()
                        }
                    }
                } else if (!NetworkUtils.isConnected()) {
                    ToastUtils.show("无网络")
                } else if (!NetworkUtils.isWifi() && PrefUtils["demo_only_wifi_down", true] && !AppHelper.enabled) {
                    val pop = CommPop(context)
                    pop.setContent("当前为移动网络，请链接Wi-Fi后再继续下载")
                    pop.setup()
                    pop.setCancelText("直接下载")
                        .setConfirmTextColor(Color.parseColor("#007AFF"))
                        .setConfirmText("连接Wifi")
                        .setConfirmListener(object : CommPop.OnConfirmListener {
                            override fun onConfirm(pop: CommPop, s: String?) {
                                pop.dismiss()
                                ScreenUtil.setAllowMobileData(true)
                            }
                        })
                        .setCancelListener(object : CommPop.OnCancelListener {
                            override fun onCancel(pop: CommPop) {
                                pop.dismiss()
                                // Setting this skips the prompt on later taps for as long as
                                // AppHelper.enabled stays true.
                                AppHelper.enabled = true
                                down()
                            }
                        })
                    pop.show()
                } else {
                    down()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again only if the manager still has a task for id, pairing with the removal on
        // detach.
        lis?.let { if (OkDownload.getInstance().hasTask(id)) OkDownload.getInstance().getTask(id).register(it) }
    }

    override fun onDetachedFromWindow() {
        unLis()
        super.onDetachedFromWindow()
    }

    private fun unLis() {
        // Skips unregistering when the manager no longer has a task for id.
        lis?.let { if (OkDownload.getInstance().hasTask(id)) OkDownload.getInstance().getTask(id).unRegister(it) }
    }

    private fun down() {
        if (bean.isNotNull()) {
            // Wraps the single item into a CourseData with one entry in sData for the caching
            // service.
            CacheService.startCaching(VCacheBean.CourseData(sData = arrayListOf(bean ?: throw NullPointerException())))
        } else {
            ToastUtils.show("数据错误")
            // Without an item there is nothing to cache, so the topmost activity is closed after
            // the toast.
            Util.getTopActivity().finish()
        }
    }

    /** 0 等待中, 1 缓存中, 2 已暂停, -1 缓存错误 **/
    private fun setState(state: Int = 0) {
        // Values other than -1, 0, 1 and 2 leave the label unchanged.
        when (state) {
            -1 -> {
                findViewById<PTextView>(R.id.control_ptv)?.text = "缓存错误"
                findViewById<PTextView>(R.id.control_ptv)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ResUtils.getDrawable(R.mipmap.dengdai_3x), null, null, null)
            }
            0 -> {
                findViewById<PTextView>(R.id.control_ptv)?.text = "等待中"
                findViewById<PTextView>(R.id.control_ptv)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ResUtils.getDrawable(R.mipmap.dengdai_3x), null, null, null)
            }
            1 -> {
                findViewById<PTextView>(R.id.control_ptv)?.text = "缓存中"
                findViewById<PTextView>(R.id.control_ptv)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ResUtils.getDrawable(R.mipmap.huancun_3x), null, null, null)
            }
            2 -> {
                findViewById<PTextView>(R.id.control_ptv)?.text = "已暂停"
                findViewById<PTextView>(R.id.control_ptv)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ResUtils.getDrawable(R.mipmap.zanting_3x), null, null, null)
            }
        }
    }

    fun startLis(bean: VCacheBean.CourseData.VideoData?) {
        // Drops the listener of the previously bound item first, since startLis may be called
        // again for another item.
        unLis()
        lis = null
        id = bean?.resourceId
        this.bean = bean
        findViewById<PTextView>(R.id.title_ptv)?.text = bean?.title
        // bean.size must be non-null; otherwise this throws NullPointerException.
        findViewById<PTextView>(R.id.total_ptv)?.text = bean?.size.run { DensityUtils.formatSize(this ?: throw NullPointerException()) }
        findViewById<PImageView>(R.id.piv)?.displayImage(bean?.cover)
        val manager = OkDownload.getInstance()
        // With no task for id, no listener is registered and the label is left as it was.
        if (manager.hasTask(id)) {
            val l = object : DownloadListener(id) {
                override fun onError(progress: Progress?) {
                    setState(-1)
                }

                override fun onFinish(file: File?, progress: Progress?) {

                }

                override fun onProgress(progress: Progress?) {
                    findViewById<PTextView>(R.id.speed_ptv)?.text = "${progress?.speed.run { DensityUtils.formatSize(this ?: throw NullPointerException()) }}/S"
                    // Percent done is currentSize over totalSize; for example, 512 of 2048 bytes
                    // gives 0.25 × 100 = 25.
                    findViewById<VDownProgress>(R.id.v_down_lis_bar)?.progress = ((progress?.currentSize.run { this ?: throw NullPointerException() }.toFloat() / (progress?.totalSize ?: throw NullPointerException())) * 100).toInt()
                    // Switches to the loading label only when a loading update arrives while
                    // another label shows, so repeated ticks do not reset the text and icon.
                    if (findViewById<PTextView>(R.id.control_ptv)?.text != "缓存中") if (progress?.status == Progress.LOADING) setState(1)
                }

                override fun onRemove(progress: Progress?) {

                }

                override fun onStart(progress: Progress?) {
                    setState(1)
                }
            }
            lis = l
            manager.getTask(id).register(l)
            // The initial label comes from the task's current status; anything other than loading
            // or paused shows the waiting label.
            when (manager.getTask(id).progress.status) {
                Progress.LOADING -> {// 正常下载中的状态
                    setState(1)
                }
                Progress.PAUSE -> {// 等待下载的暂停状态 -> 明确的暂停
                    setState(2)
                }
                else -> {
                    setState(0)
                }
            }
        }
    }
}
