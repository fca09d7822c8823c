/*
 * Lets the user submit a question with a title, a description and optional images. When the send
 * button is pressed with images selected, luban compresses them, upOss requests STS credentials,
 * StsUploadCallback uploads each compressed file to OSS, and each finished upload calls gather.
 * Once gather has as many keys as there are selected images, it calls save, which posts the form.
 * Without images, save runs directly. ossPaths, task and lubanList are activity state shared
 * across these steps, and pending upload tasks are cancelled in onDestroy.
 */
package com.solrera.jklm.v.ac.course

import android.graphics.Color
import android.os.Bundle
import app.common.ApiConfig
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.solrera.jklm.R
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.service.StsBean
import com.solrera.jklm.v.rv.NineImg
import common.frame.http.Http
import lib.core.frame.http.callback.OnSuccessCallback
import lib.core.common.util.StringUtils as EmptyUtil
import lib.common.frame.EventBus as EventCenter
import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import win.zwping.code.review.PCardView
import win.zwping.code.review.PEditText
import win.zwping.code.review.PTextView
import win.zwping.code.utils.SpanUtil

class AskAc : BaseAc() {

    /**
     * Object keys of uploaded files, appended by gather. The list is reset to null before each
     * upload batch, and save joins it.
     */
    var ossPaths: MutableList<String>? = null

    // 上传的oss 异步 task，销毁处理
    var task: MutableList<OSSAsyncTask<PutObjectResult>>? = null
    /**
     * Paths of compressed files in completion order. The list is recreated on every luban run.
     */
    private var lubanList: MutableList<String>? = null

    /**
     * Synchronized on the activity, the same lock StsUploadCallback holds when it resets ossPaths,
     * so concurrent upload completions append and count consistently. With 3 selected images, the
     * third call reaches size 3 and triggers save. Further calls push the count past 3, so save is
     * not triggered again.
     */
    @Synchronized
    fun gather(str: String) {
        println(str)
        if (ossPaths == null) ossPaths = mutableListOf()
        ossPaths?.add(str)
        if (ossPaths?.size == findViewById<NineImg?>(R.id.nine_img)
                ?.realData()?.size
        ) {
            save()
        }
    }

    /**
     * Luban reports each compressed file separately through onSuccess. Only the callback that
     * brings lubanList up to the selection size starts the upload.
     */
    private fun luban() {
        showProgress("处理图片")
        lubanList = mutableListOf()
        Luban.with(this)
            .load(findViewById<NineImg>(R.id.nine_img)!!.realData())
            .filter(LubanGifFilter)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    println()
                }

                override fun onSuccess(file: File?) {
                    // An empty result is treated as a failure: progress is hidden and nothing is
                    // uploaded.
                    if (EmptyUtil.isNotEmpty(file)) {
                        lubanList?.add(file!!.path)
                        // For example, with 4 selected images the fourth successful compression
                        // hands all 4 paths to upOss.
                        if (lubanList!!.size == findViewById<NineImg>(R.id.nine_img)!!
                                .realData().size
                        ) upOss(lubanList!!)
                    } else {
                        hideProgress()
                        showToast("图片处理异常 409")
                    }
                }

                // One failed image stops the flow. Files that were already compressed stay in
                // lubanList, but upOss is never called.
                override fun onError(e: Throwable?) {
                    hideProgress()
                    showToast("图片处理异常 409")
                }
            }).launch()
    }

    /**
     * Builds the "imgs" value and submits the question along with the goods and teacher ids from
     * the intent. On success it notifies listeners and closes the screen.
     */
    private fun save() {
        val sb = StringBuilder()
        // The separator is added only once sb is non-empty, so ["a","b"] becomes "a,b". With no
        // uploads, "imgs" is an empty string.
        if (EmptyUtil.isNotEmpty(ossPaths)) for (str: String in ossPaths!!) {
            sb.append(if (EmptyUtil.isNotEmpty(sb)) "," else "").append(str)
        }
        Http.request(this, ApiConfig.submitAsk(), BaseBean()).apply {
            loading("数据正在提交")
            param("goods_id", intent?.getStringExtra("id"))
            param("teacher_id", intent?.getStringExtra("tid"))
            param("title", findViewById<PEditText?>(R.id.title_pet)?.content)
            param("content", findViewById<PEditText?>(R.id.content_pet)?.content)
            param("imgs", sb.toString())
            success(object : OnSuccessCallback<BaseBean> {
                override fun onSuccess(bean: BaseBean?) {
                    showToast("提问成功")
                    // Other screens are told through event 1 with "askSuc" before this activity
                    // finishes.
                    EventCenter.post(1, "askSuc")
                    finish()
                }
            })
            submit()
        }
    }

    /**
     * "number" asks for credentials covering list.size files. StsUploadCallback walks the returned
     * file_name list by index into these paths, so the server's names must line up with this list.
     */
    private fun upOss(list: MutableList<String>) {
        showProgress("上传中...")
        Http.request(this, ApiConfig.stsToken(), StsBean()).apply {
            param("number", list.size)
            param("type", 2)
            success(StsUploadCallback(this@AskAc, list))
            execute()
        }
    }


    override fun bindLayout(): Int {
        return R.layout.ac_course_ask
    }

    override fun doBusiness() {
        findViewById<PCardView?>(R.id.send_ly)?.setOnClickListener {
            // Checks run in order: title, then description, then images. Only the first failing
            // check shows a toast.
            when {
                EmptyUtil.isEmpty(findViewById<PEditText>(R.id.title_pet)?.content) -> {
                    // The field's hint text doubles as the prompt for a missing value.
                    showToast(findViewById<PEditText?>(R.id.title_pet)?.hint)
                }
                EmptyUtil.isEmpty(findViewById<PEditText>(R.id.content_pet)?.content) -> {
                    showToast(findViewById<PEditText?>(R.id.content_pet)?.hint)
                }
                EmptyUtil.isNotEmpty(findViewById<NineImg?>(R.id.nine_img)?.realData()) -> {
                    luban()
                }
                else -> {
                    save()
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        imBar.fitsSystemWindows(true).keyboardEnable(true).init()
        setAutoHideKB()
        SpanUtil.with(findViewById<PTextView>(R.id.titles_ptv)).apply {
            append("标题")
            append("*")
            setForegroundColor(Color.RED)
            create()
        }
        SpanUtil.with(findViewById<PTextView>(R.id.content_ptv)).apply {
            append("描述")
            append("*")
            setForegroundColor(Color.RED)
            create()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any uploads still running, so their callbacks do not act on a destroyed
        // activity.
        task?.forEach { it.cancel() }
    }


    object LubanGifFilter : CompressionPredicate {
        override fun apply(path: String): Boolean {
            // Every non-empty path returns true, so each such image is passed to compression.
            return if (EmptyUtil.isNotEmpty(path)) true else {
                path.toLowerCase().endsWith(".gif")
            }
        }
    }

    /**
     * Receives the STS credentials, builds an OSS client with them and starts one asynchronous
     * upload per returned file name. It keeps the activity so the results can be reported back.
     */
    class StsUploadCallback(
        private val ask: AskAc,
        private val paths: MutableList<String>
    ) :
        OnSuccessCallback<StsBean> {
        override fun onSuccess(bean: StsBean?) {
            // When the bean or its data is null, nothing is uploaded.
            bean?.data?.run {
                val provider = OSSStsTokenCredentialProvider(
                    this.accessKeyId,
                    this.accessKeySecret,
                    this.securityToken
                )
                val endpoint = this.endpoint
                val conf = ClientConfiguration()
                conf.connectionTimeout = 15 * 1000 // 连接超时
                conf.socketTimeout = 15 * 1000 // socket超时
                conf.maxConcurrentRequest = 5 // 最大并发请求数
                conf.maxErrorRetry = 2 // 失败后最大重试次数
                val oss =
                    OSSClient(ask, endpoint, provider, conf)
                // upload oss
                ask.task?.forEach { it.cancel() }
                // Earlier tasks were just cancelled. Clearing ossPaths under the activity lock
                // makes gather count only this batch's uploads.
                synchronized(ask) { ask.ossPaths = null }
                // isEmpty covers both null and an empty list, so an existing non-empty list is
                // reused and the new tasks are appended after the cancelled ones.
                if (EmptyUtil.isEmpty(ask.task)) ask.task = mutableListOf()
                this.file_name!!.forEachIndexed { index, fileName ->
                    val put =
                        PutObjectRequest(this.bucket, "${this.path}${fileName}.png", paths[index])
                    put.progressCallback =
                        OssProgressLogger
                    ask.task?.add(
                        oss.asyncPutObject(
                            put, OssUploadCallback(
                                this,
                                fileName, this@StsUploadCallback
                            )
                        )
                    )
                }
            }
        }

        /**
         * Only prints the byte progress of each upload.
         */
        object OssProgressLogger : OSSProgressCallback<PutObjectRequest> {
            override fun onProgress(
                request: PutObjectRequest?,
                currentSize: Long,
                totalSize: Long
            ) {
                println("---$currentSize---$totalSize")
            }
        }


        /**
         * Handles completion of one file's upload and reports the result to the activity.
         */
        class OssUploadCallback(
            private val data: StsBean.DataBean,
            private val fileName: String?,
            private val uploader: StsUploadCallback
        ) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // The key is rebuilt exactly as it was when the upload started, so ossPaths holds
                // the real object keys.
                uploader.ask.gather("${this.data.path}${this.fileName}.png")
            }

            /**
             * Shows a toast for client errors, a different one for service errors, and a generic
             * one otherwise, then hides progress. Other uploads keep running, but gather can no
             * longer reach the image count, so save is never called.
             */
            override fun onFailure(
                request: PutObjectRequest?,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                println("异常")
                clientExcepion?.printStackTrace()
                when {
                    clientExcepion != null -> {
                        uploader.ask.showToast("上传失败，本地异常")
                    }
                    serviceException != null -> {
                        uploader.ask.showToast("上传失败，服务异常")
                    }
                    else -> {
                        uploader.ask.showToast("上传失败，请重试")
                    }
                }
                uploader.ask.hideProgress()
            }
        }
    }
}
