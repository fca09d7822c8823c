/*
 * Runs a background service that downloads course videos. startCaching saves a course's video list
 * under a preference key and starts the service. onStartCommand then checks the network and either
 * takes that saved list or re-queues every recorded video whose file is missing. For each video,
 * downloadVideo asks the server for a play URL, and CacheCallback turns the answer into an
 * OkDownload task. The task's listener posts start, success and error events through EventBus,
 * keyed by resource id. A failed download is retried once, tracked by a stored per-resource
 * counter, before its record is removed.
 */
package com.solrera.jklm.service

import android.content.Intent
import android.os.IBinder

import app.common.ApiConfig
import app.common.AppHelper
import app.helper.CacheManager
import core.lib.app.Prefs as LocalStore

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener

import com.solrera.jklm.bean.course.PlayBean
import com.solrera.jklm.bean.service.VCacheBean

import common.android.base.utils.FileUtils
import common.android.base.utils.LogUtils
import common.android.base.utils.NetworkUtils
import common.android.base.utils.ServiceUtils
import lib.core.common.util.StringUtils
import common.utils.ToastUtils

import common.frame.http.Http
import lib.common.frame.EventBus
import core.lib.app.Prefs as _PreferencesUtils
import com.solrera.jklm.bean.BaseBean as ResponseBean
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback

import win.zwping.code.Util
import win.zwping.code.basic.lifecycle.BasicLifeCycleService

import java.io.File

class CacheService : BasicLifeCycleService() {

    companion object {

        /**
         * Only non-empty data is saved. When dataBean is null, onStartCommand reads whatever list
         * is still stored, and if there is none it resumes unfinished videos.
         */
        fun startCaching(dataBean: VCacheBean.CourseData? = null) {
            if (StringUtils.isNotEmpty(dataBean)) {
                _PreferencesUtils.put("tempCacheData", dataBean)
            }
            Util.getTopActivity().startService(Intent(Util.getTopActivity(), CacheService::class.java))
        }

        // 手动保存的课程: queued like startCaching
        fun saveCourse(dataBean: VCacheBean.CourseData?) = startCaching(dataBean)

        // 退出登录时停止缓存
        fun clear() = stopCaching()

        /**
         * Every OkDownload task is paused, not only this service's tasks. The service is stopped
         * only when a top activity exists to stop it from.
         */
        fun stopCaching() {
            // 停止任务
            OkDownload.getInstance().pauseAll()
            // 停止自己
            val activity = Util.getTopActivity()
            if (activity != null) {
                ServiceUtils.stopService(activity, CacheService::class.java)
            }
        }
    }

    private var cacheManager: OkDownload? = null
    /**
     * Gives increasing download priorities: the first call returns 1, then 2, and so on. It is
     * never reset while the service instance lives.
     */
    private var counter = 0
    private fun nextSequence(): Int {
        return ++counter
    }

    /**
     * 清理缓存记录并通知缓存失败
     *
     * @param resId 资源id
     */
    private fun cleanUpAndReportError(cId: String?, resId: String?) {
        // The record is removed only when both ids are non-empty. The cacheError event is posted
        // in every case, even with a null resId.
        if (StringUtils.areNotEmpty(cId, resId)) {
            CacheManager.removeVideos(cId!!, resId!!)
        }
        EventBus.post(resId, "cacheError")
    }

    /**
     * 下载
     * @param cId 课程id
     * @param id 章节id
     * @param resId 资源id
     * @param multiThread 为true时按递增顺序设置下载优先级
     */
    fun downloadVideo(cId: String? = null, id: String? = null, resId: String? = null, multiThread: Boolean? = false) {
        // On success, CacheCallback queues the file download. On a request error, the record is
        // removed and cacheError is posted.
        Http.request(this, ApiConfig.api.playUrl, PlayBean()).let {
            it.addParam("id", id)
            it.addParam("resource_id", resId)
            it.setSuccessCallback(CacheCallback<ResponseBean>(this, resId, multiThread, cId, id))
            it.setErrorCallback(ErrorCallback {
                cleanUpAndReportError(cId, resId)
            })
            it.execute()
        }
    }

    private fun reportStart(resId: String?) {
        EventBus.post(resId, "cacheStart")
    }

    private fun reportSuccess(resId: String?) {
        EventBus.post(resId, "cacheSuccess")
    }

    override fun onCreate() {
        super.onCreate()
        // 任务管理器
        cacheManager = OkDownload.getInstance()
        cacheManager?.setFolder(CacheManager.getVideoDir())
        cacheManager?.threadPool?.setCorePoolSize(3)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pausing every task here means stopping the service halts all running downloads.
        OkDownload.getInstance().pauseAll()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With no connection, nothing is queued. On mobile data, downloads go ahead only if the
        // wifi-only setting (default true) is off or AppHelper.enabled is true.
        if (NetworkUtils.isConnected()) {
            if (!NetworkUtils.isWifiConnected()) {
                // 网络使用流量，wifi有效即可
                if (LocalStore.get("demo_only_wifi_down", true)) {
                    if (!AppHelper.enabled) {
                        return super.onStartCommand(intent, flags, startId)
                    }
                }
            }
        } else {
            return super.onStartCommand(intent, flags, startId)
        }
        val tempCacheData = _PreferencesUtils.get("tempCacheData") as VCacheBean.CourseData? //为null说明是本地自动触发
        if (StringUtils.isNotEmpty(tempCacheData)) {
            // The saved list is removed before it is used, so a later start without data resumes
            // unfinished videos instead of replaying this list. Videos whose file already exists
            // get cacheSuccess at once, without a request.
            _PreferencesUtils.remove("tempCacheData")
            tempCacheData!!.sData!!.forEach {
                if (CacheManager.isVideoFileExists(it.resourceId)) {
                    reportSuccess(it.resourceId)
                } else {
                    downloadVideo(cId = tempCacheData.cid, id = it.videoId, resId = it.resourceId!!)
                }
            }
        } else {
            // In the resume path no cId is passed. If one of these downloads later fails for good,
            // cacheError is posted but the record stays, because cleanup needs both ids.
            val allVideos = CacheManager.allVideos
            if (StringUtils.isNotEmpty(allVideos)) {
                var hasUnfinish = false
                allVideos!!.forEach {
                    if (!CacheManager.isVideoFileExists(it.resourceId)) {
                        hasUnfinish = true
                        downloadVideo(id = it.videoId, resId = it.resourceId)
                    }
                }
                if (hasUnfinish) {
                    // The toast is shown once, and only if at least one video was queued.
                    ToastUtils.show("继续缓存未完成缓存的视频")
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Carries the ids so that the listener can retry through downloadVideo or report against the
     * same resource.
     */
    class CacheCallback<B : ResponseBean>(val service: CacheService, val resId: String?, val multiThread: Boolean?, val cId: String?, val id: String?) : OnSuccessCallback<PlayBean> {
        override fun onSuccess(t: PlayBean?) {
            val mp4_url = t?.data?.mp4_url
            val tag = resId
            // A null mp4_url becomes an empty URL. Both the task tag and the listener tag are
            // built from resId.
            val request = OkGo.get<File>(mp4_url ?: "")
            val builder = OkDownload.request(tag, request)
            // multiThread gives priorities 1, 2, 3 and so on; otherwise the priority is 0. Every
            // caller shown here leaves it false, so every task gets 0.
            builder.priority(if (multiThread!!) service.nextSequence() else 0)
            // The file is written as resId + ".sh", and onFinish later renames it to resId.
            builder.fileName(resId + ".sh")
            builder.save()
            builder.register(CacheListener(this, resId + "Listener"))
            builder.start()
        }

        internal class CacheListener(
            val callback: CacheCallback<*>,
            o: Any?
        ) :
            DownloadListener(o) {

            override fun onStart(progress: Progress?) {
                println("开始缓存：${callback.resId}")
                callback.service.reportStart(callback.resId)
            }

            override fun onProgress(progress: Progress?) {
            }

            override fun onError(progress: Progress?) {
                LogUtils.log(progress?.exception?.message)
                // A value of -1 means no earlier failure. On the first failure the counter is set
                // to 0 and the play URL is fetched again. On the second failure the key is
                // cleared, the record is removed and the error is shown. The key is cleared only
                // here, so after a retry that succeeds, the next failure for that resource goes
                // straight to cleanup.
                val num = _PreferencesUtils.getInt("cacheErrorNum" + callback.resId, -1)
                if (num != -1) {//已经重新缓存过了，不能再下了
                    _PreferencesUtils.remove("cacheErrorNum" + callback.resId)
                    callback.service.cleanUpAndReportError(callback.cId, callback.resId)
                    ToastUtils.show("下载失败" + progress?.exception?.message)
                } else {//重新下一次
                    _PreferencesUtils.put("cacheErrorNum" + callback.resId, 0)
                    callback.service.downloadVideo(cId = callback.cId, id = callback.id, resId = callback.resId)
                }
            }

            override fun onFinish(file: File?, progress: Progress?) {
                println("缓存完成:${callback.resId}")
                if (StringUtils.isNotEmpty(progress)) {
                    // A file under 5 * 1024 = 5120 bytes counts as an error. Its record is removed
                    // and it is never renamed.
                    if (FileUtils.getLength(file) < 5 * 1024) {//文件过小 当做出错
                        callback.service.cleanUpAndReportError(callback.cId, callback.resId)
                        return
                    }
                    // The rename drops the ".sh" suffix. Only after it does the service post
                    // cacheSuccess and show the video title.
                    FileUtils.rename(file, callback.resId)
                    callback.service.reportSuccess(callback.resId)
                    ToastUtils.show("${CacheManager.getVideoTitle(callback.cId, callback.resId)}缓存成功")
                }
            }

            override fun onRemove(progress: Progress?) {
            }
        }
    }
}
