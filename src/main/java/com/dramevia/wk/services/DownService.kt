/*
 * Runs video downloads as a started, unbound service. An intent carrying a VCacheLv2 bean starts
 * one video. An intent without a bean restarts each listed entry whose file is not yet cached.
 * Both paths honour the Wi-Fi-only setting and end in down, which queues an OkDownload task keyed
 * by videoId. When a finished file is under 5120 bytes, the service fetches a fresh URL once
 * through reGetUrl, guarded by a per-video CurDownError marker in Hawk. Otherwise it moves the
 * file into the cache, re-flags stored rows through CacheStatusSaver and posts the Progress on
 * EventBus.
 */
package com.dramevia.wk.services

import android.annotation.SuppressLint
import android.content.Intent
import android.os.IBinder
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.a.a_2
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.AppHelper
import com.dramevia.wk.util.CacheManager
import com.dramevia.wk.util.http.HttpRequest
import com.dramevia.wk.model.bean.course.VodUrlBean
import com.dramevia.wk.model.bean.cus.VCacheLv2
import io.reactivex.b_2
import io.reactivex.functions.Consumer
import java.io.File
import org.litepal.LitePal
import win.zwping.plib.basis.BasisBean
import win.zwping.plib.basis.life_cycle.BasisLifeCycleService
import win.zwping.plib.frame.utils.EventBusUtil
import win.zwping.plib.frame.utils.HawkUtil
import win.zwping.plib.frame.utils.okgo.lis.OnSuccessListener
import win.zwping.plib.natives.utils.EmptyUtil
import win.zwping.plib.natives.utils.FileUtil
import win.zwping.plib.natives.utils.Log
import win.zwping.plib.natives.utils.NetworkUtil
import win.zwping.plib.natives.utils.ToastUtil

/**
 * description ： 视频缓存下载 Service
 */
class DownService : BasisLifeCycleService() {

    /**
     * Set in onCreate from OkDownload.getInstance(); the other methods call getInstance() directly
     * instead of reading this field.
     */
    private var okDownload: OkDownload? = null

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        /*OkDownload*/
        okDownload = OkDownload.getInstance()
        // Hands the download folder from ApiConfig to the instance before any task is queued in
        // onStartCommand.
        okDownload?.a(ApiConfig.ApiUrls.getDownloadFolder())
        okDownload?.d()?.a(3)
    }

    @SuppressLint("CheckResult")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra leaves c null, which skips the URL check and falls
        // through to the resume branch.
        val c = intent?.getSerializableExtra("bean") as VCacheLv2?
        if (EmptyUtil.isNotEmpty(c) && EmptyUtil.isEmpty(c?.url)) {
            showToast("视频下载地址为空")
            return super.onStartCommand(intent, flags, startId)
        }
        // New task: a video that is already cached only triggers a refresh event and a toast.
        // Otherwise it is queued, unless a downloading Progress carries the same tag.
        if (EmptyUtil.isNotEmpty(c)) { // 有 Bean：新任务
            // 已缓存
            if (CacheManager.isCached(c?.videoId)) {
                // 发送进度更新
                EventBusUtil.post(Progress())
                showToast("${c?.name}缓存完成")
            } else {
                // Set only inside the consumer below, so the early return depends on that consumer
                // having run before the check.
                var isInDownloadList = false
                b_2.a(DownloadManager.getInstance().downloading)
                    .c(DownloadingTagPredicate(c)) // 已在下载清单中
                    .a(object : Consumer<Any> {
                        override fun accept(o: Any) { // 新任务已在下载清单中
                            val p = o as Progress
                            isInDownloadList = true
                            showToast("当前任务已在下载列表中")
                            OkDownload.getInstance().b(p.tag).b()
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            showToast("缓存出错(${throwable.message})")
                        }
                    })
                if (isInDownloadList) {
                    return super.onStartCommand(intent, flags, startId)
                }
                judgeDownSingle(c)
            }
        } else { // 无 Bean：恢复下载
            // Resume: each VCacheLv2 from CacheManager.getCachedList that NotCachedPredicate
            // reports as uncached is passed to judgeDownAll, one element at a time.
            b_2.a(CacheManager.getCachedList())
                .c(NotCachedPredicate)
                .a(object : Consumer<Any> {
                    override fun accept(o: Any) {
                        judgeDownAll(o as VCacheLv2)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        showToast("缓存出错(${throwable.message})")
                    }
                })
        }
        // Every path returns the superclass value, whether a download was queued or not.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 新任务处理
     */
    private fun judgeDownSingle(c: VCacheLv2?) {
        // With the Wi-Fi-only setting on and no Wi-Fi, the single task is refused with a toast
        // that points the user to the setting.
        if (HawkUtil.getBoolean("ONLY_WIFI_DOWN_VIDEO")) {
            if (NetworkUtil.isWifiAvailable()) {
                showToast("开始下载${c?.name}")
                down(c!!, true)
            } else {
                showToast("目前正在使用移动网络，如需下载请到我的-设置中关闭仅Wi-Fi下载视频")
            }
        } else {
            showToast("开始下载${c?.name}")
            down(c!!, true)
        }
    }

    /**
     * 继续任务处理
     */
    private fun judgeDownAll(c: VCacheLv2) {
        // Unlike judgeDownSingle, a resume on mobile data is skipped without a toast, so resuming
        // several entries shows no messages.
        if (HawkUtil.getBoolean("ONLY_WIFI_DOWN_VIDEO")) {
            if (NetworkUtil.isWifiAvailable()) {
                showToast("继续缓存视频")
                down(c, true)
            }
        } else {
            showToast("继续缓存视频")
            down(c, true)
        }
    }

    /**
     * 下载任务
     *
     * @param c    VCacheLv2
     * @param firstDown 是否首次下载（为 true 时清除出错标记）
     */
    @SuppressLint("CheckResult")
    private fun down(c: VCacheLv2, firstDown: Boolean) {
        // This also catches a null URL that reGetUrl copied from the response.
        if (EmptyUtil.isEmpty(c.url)) {
            showToast("下载地址为空，无法下载")
            return
        }
        if (firstDown)
            // Clearing the marker lets a fresh download earn exactly one URL refetch. reGetUrl
            // calls down with false, so the marker survives that retry.
            HawkUtil.delete("CurDownError" + c.videoId)
        val request = OkGo.get<File>(c.url)
        OkDownload.request(c.videoId, request) // 这里第一个参数是tag，代表下载任务的唯一标示
            .a(c.videoId)
            .a(c.name) // 设置视频名称
            .b(c.cover) // 设置下载的图片
            .c(c.goodId) // 设置下载的课程ID
            .a()
            .a(object : a_2(c.videoId + "DownService") { // 注册下载监听

                override fun a(file: File, videoProgress: Progress?) { // onFinish
                    // With a null Progress nothing is renamed, saved or posted; only the log line
                    // at the end runs.
                    if (EmptyUtil.isNotEmpty(videoProgress)) {
                        // Worked case: a 3000-byte file with no marker stores the marker and calls
                        // reGetUrl. If the refetched file is again under 5120 bytes, the marker is
                        // found and only an error toast is shown.
                        if (FileUtil.getFileLength(file) < 5120) {
                            // 重复失败重试
                            if (EmptyUtil.isNotEmpty(HawkUtil.getString("CurDownError" + c.videoId))) {
                                showToast("视频下载出错")
                            } else {
                                // 缓存文件小于 5KB，重新获取 URL 再下载
                                HawkUtil.put("CurDownError" + c.videoId, "CurDownError" + c.videoId)
                                reGetUrl(c)
                            }
                            return
                        } else {
                            // Files of 5120 bytes or more are renamed to CacheManager's path for
                            // the tag. Then every stored row for this phone with cache "1" goes
                            // through CacheStatusSaver, and any errors go to UpdateErrorLogger.
                            FileUtil.rename(file, CacheManager.getCacheFile(videoProgress!!.tag))
                        }
                        // 保存更新本地缓存状态
                        b_2.a(LitePal.where(
                            "phone = ? and cache = ?", AppHelper.getPhone(), "1"
                        ).find(VCacheLv2::class.java))
                            .a(CacheStatusSaver, UpdateErrorLogger)
                        Log.i("----" + videoProgress)
                        showToast("${videoProgress.extra1}缓存完成")
                        // 发送进度刷新，结束
                        EventBusUtil.post(videoProgress)
                    }
                    Log.i("onFinish   " + videoProgress?.tag + "----" + videoProgress?.status + " --- " + videoProgress?.extra1 + " --- " + videoProgress?.totalSize)
                }

                // Only logs the tag, status and extra1 of each update.
                override fun b(videoProgress: Progress?) { // onProgress
                    if (videoProgress != null) {
                        videoProgress.status
                    }
                    Log.i("onProgress   " + videoProgress?.tag + "----" + videoProgress?.status + " --- " + videoProgress?.extra1)
                }

                // A failure is logged and shown as a toast. The marker is not changed here and no
                // retry is started.
                override fun c(videoProgress: Progress?) { // onError
                    Log.i("onError   " + videoProgress?.tag + "----" + videoProgress?.status + " --- " + videoProgress?.exception?.message + " --- " + videoProgress?.extra1)
                    showToast("下载失败" + (videoProgress?.exception?.message.toString()))
                }

                override fun a(p: Progress?) { // onStart
                    Log.i("onStart   " + p?.tag + "----" + p?.status + " --- " + p?.extra1)
                }
            })
            .b()
    }

    /**
     * 重新获取下载地址
     * 重新开始下载
     */
    private fun reGetUrl(vBean: VCacheLv2) {
        // Requests the VOD URL for this video_id. On success, the bean's url becomes data.mp4_url,
        // which may be null and is then rejected by down's empty check.
        HttpRequest
            .RequestBuilder(this, ApiConfig.ApiUrls.getVodUrl())
            .setResponseBean(VodUrlBean())
            .addParam("video_id", vBean.videoId)
            .setOnSuccessListener(object : OnSuccessListener {
                override fun onSuccess(bean: BasisBean) {
                    bean as VodUrlBean
                    showToast("视频下载出错，正在重新下载")
                    vBean.url = bean.data?.mp4_url
                    down(vBean, false)
                }
            })
            .execute()
    }

    private fun showToast(t: String?) {
        ToastUtil.getInstance().initialize().showShort(t)
    }

    override fun onDestroy() {
        super.onDestroy()
        OkDownload.getInstance().b()
    }

}
