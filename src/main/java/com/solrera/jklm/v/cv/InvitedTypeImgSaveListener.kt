/*
 * Downloads the current invite poster from img.curPath into an "invited" folder under the root
 * directory and shows progress through the activity's progress view. The file name joins the
 * encoded, saved login phone with curI, so each type gets its own file per phone, and a repeat
 * download reuses that name. The request is tagged with context. On success, progress is hidden,
 * the saved path is shown and the media scanner is asked to index the file.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.media.MediaScannerConnection

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response

import common.utils.AppUtils
import lib.base.ui.util.PathUtils
import lib.base.code.utils.PhoneUtils
import core.lib.app.Prefs as SPUtils
import app.ui.listener.EventListener

import java.io.File

/**
 * 下载获取当前 curPath 下的 图片
 * img.curPath
 */
class InvitedTypeImgSaveListener<B>(private val img: Pop.InvitedTypeImg, private val context: Context) : EventListener<Int> {
    override fun onEvent(value: Int?) {
        val storepath = PathUtils.getRootDir() + "/" + AppUtils.getPackageName() + "/invited"
        val filename = PhoneUtils.encode(SPUtils.getString("jdoe_login_phone")) + "-" + img.curI + ".png"
        img.ac.showProgress()
        OkGo.get<File>(img.curPath)
                .tag(context)
                .execute(object : FileCallback(storepath, filename) {
                    override fun downloadProgress(progress: Progress?) {
                        super.downloadProgress(progress)
                        progress?.apply {
                            // fraction runs from 0 to 1 and is truncated, so 0.375 shows as "37%".
                            img.ac.showProgress("${(fraction * 100).toInt()}%")
                        }
                    }

                    override fun onError(response: Response<File>?) {
                        super.onError(response)
                        // Progress is hidden before the toast, so the progress view does not stay
                        // up after a failed download.
                        img.ac.hideProgress()
                        img.showToast("海报下载失败失败")
                    }

                    override fun onSuccess(response: Response<File>?) {
                        img.ac.hideProgress()
                        img.showToast("海报保存成功 ${response?.body()?.path}")
                        // 这里既然实现了拿到文件名字，可以更新相册
                        MediaScannerConnection.scanFile(context,
                                arrayOf<String?>(response?.body()?.absolutePath),
                                arrayOf("image/jpeg"), { path, _ -> println("$path --- ${response?.body()?.path}") })
                    }
                })
    }
}
