/*
 * A horizontal progress bar that follows one OkDownload task by resource id, showing its percent
 * done and falling back to 0 on error or finish. startLis resets the bar, drops any earlier task
 * and listener, and registers a new listener only if a task exists for a non-empty id. Attach and
 * detach add and remove that same listener.
 */
package com.solrera.jklm.v.rv

import android.content.Context
import android.util.AttributeSet
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask
import com.lzy.okgo.model.Progress
import com.solrera.jklm.R
import j.a.a.e.ResUtils
import j.a.a.e.isNotNullOrEmpty
import win.zwping.code.review.PProgressBar
import java.io.File

class VDownProgress : PProgressBar {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    private var task: DownloadTask? = null
    private var lis: DownloadListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lis?.let { task?.register(it) }
    }

    override fun onDetachedFromWindow() {
        lis?.let { task?.unRegister(it) }
        super.onDetachedFromWindow()
    }
    /**
     * defStyleAttr is not passed on; the horizontal progress bar style is always used.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, android.R.attr.progressBarStyleHorizontal) {
        setHorizontalParams(ResUtils.getColor(context, R.color.m_fff6), ResUtils.getColor(context, R.color.m_c))
    }
    fun startLis(resourceId: String?) {
        progress = 0
        lis?.let { task?.unRegister(it) }
        task = null
        lis = null
        // lis is set through also before the listener reaches register, so detach can later remove
        // it.
        OkDownload.getInstance().let { if (resourceId.isNotNullOrEmpty() && it.hasTask(resourceId)) ( it.getTask(resourceId) ).let { task = it; it?.register(object : DownloadListener(resourceId) {
            override fun onError(progress: Progress?) {
                this@VDownProgress.progress = 0
            }

            override fun onFinish(file: File?, progress: Progress?) {
                this@VDownProgress.progress = 0
            }

            override fun onProgress(progress: Progress?) {
                // Uses the same percent formula as VDownControl: 300 of 1200 bytes gives 25. A
                // totalSize of 0 yields NaN or infinity, which toInt turns into 0 or
                // Int.MAX_VALUE.
                this@VDownProgress.progress = ((progress?.currentSize.run { this ?: throw NullPointerException() }.toFloat() / (progress?.totalSize ?: throw NullPointerException())) * 100).toInt()
            }

            override fun onRemove(progress: Progress?) {
            }

            override fun onStart(progress: Progress?) {

            }
        }.also { lis = it }) } }
    }
}
