/*
 * Shows the signed-in user's account, nickname and avatar, and lets the user change the nickname
 * or the avatar. The view stays current by observing UserInfoLoader, and successful edits write
 * the new value back through UserInfoLoader.callback. Changing the avatar runs in a fixed order:
 * editHeadPiv gets permissions and an image path, luban compresses the image, sts fetches
 * temporary upload credentials, the file is put to an OSS bucket, and the resulting URL is saved
 * through ApiConfig.API_USER_INFO. The progress shown in luban stays up until one of these steps
 * fails or the final save succeeds.
 */
package com.solrera.jklm.v.ac.me

import androidx.lifecycle.Observer

import android.os.Bundle

import app.common.ApiConfig
import app.data.user.UserInfoLoader
import app.helper.AlbumImageLoaders

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dramevia.wk.R
import com.yanzhenjie.album.AlbumFile
import com.solrera.jklm.base.BaseAc
import com.solrera.jklm.bean.BaseBean
import com.solrera.jklm.bean.me.UserInfoBean
import com.solrera.jklm.bean.service.StsBean
import com.solrera.jklm.v.cv.Pop
import com.solrera.jklm.v.helper.MeHelper
import com.solrera.jklm.v.helper.ServiceHelper
import com.solrera.jklm.v.rv.HeadPiv

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import common.android.base.utils.LogUtils
import lib.base.code.utils.PhoneUtils
import common.frame.http.Http
import lib.core.common.util.StringUtils
import core.lib.app.Prefs
import app.ui.listener.PopListener

import java.io.File

import win.zwping.code.cview.MenuBar
import win.zwping.code.review.PEditText
import win.zwping.frame.comm.CommPop

class UserInfoAc : BaseAc(), MeHelper.UserInfo, ServiceHelper.Sts {


    override fun bindLayout(): Int {
        return com.solrera.jklm.R.layout.ac_user_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Makes the bar fit the system windows before the menus are wired up.
        getImBar().fitsSystemWindows(true)?.init()
        findViewById<MenuBar>(com.solrera.jklm.R.id.nick_name_mb)?.setOnClickListener { editNickname() }
        findViewById<MenuBar>(com.solrera.jklm.R.id.user_photo_mb)?.setOnClickListener { editHeadPiv() }
        // Runs each time UserInfoLoader publishes a UserInfoBean. The account row is filled from
        // the phone stored in Prefs rather than from the bean.
        UserInfoLoader.observe(this, Observer<UserInfoBean> {
            findViewById<MenuBar>(com.solrera.jklm.R.id.account_mb)?.setContentTxt(PhoneUtils.format(Prefs.getString("jdoe_login_phone")))//设置账户
            findViewById<MenuBar>(com.solrera.jklm.R.id.nick_name_mb)?.setContentTxt(it?.data?.result?.username)//设置昵称
            findViewById<HeadPiv>(com.solrera.jklm.R.id.user_photo_piv)?.displayImage(it?.data?.result?.avatars)//头像
        })
    }

    override fun doBusiness() {
    }

    /**
     * Asks for the camera and storage permissions. The picker pop appears only if they are
     * granted, and both ways of picking end in luban with one image path.
     */
    override fun editHeadPiv() {
        val permission =
                com.yanzhenjie.permission.AndPermission.with(this).runtime().permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        permission.onGranted(com.yanzhenjie.permission.Action<List<String>> {
            //打开选择相册的pop
            Pop.SelectGallery(this, PopListener { pop ->
                pop.setOnClickLis(com.solrera.jklm.R.id.open_camera_tv, {//打开拍照
                    pop.dismiss()
                    // A photo taken with the camera skips the album picker and goes straight to
                    // compression.
                    com.yanzhenjie.album.Album.camera(this@UserInfoAc).image().onResult(com.yanzhenjie.album.Action<String> { luban(it) }).start()
                })
                pop.setOnClickLis(com.solrera.jklm.R.id.select_photo_tv, { //打开相册选择
                    pop.dismiss()
                    // Album is initialised with the Glide loader on every pick, right before its
                    // picker opens.
                    com.yanzhenjie.album.Album.initialize(com.yanzhenjie.album.AlbumConfig.newBuilder(this@UserInfoAc).setAlbumLoader(AlbumImageLoaders.GlideAlbumLoader()).build())
                    com.yanzhenjie.album.Album.image(this).singleChoice().columnCount(4).camera(true).widget(AlbumImageLoaders.createWidget(this, "切换头像")).onResult(
                            com.yanzhenjie.album.Action<ArrayList<AlbumFile>> {
                                // singleChoice means the result list holds the one picked file, so
                                // index 0 is read.
                                luban(it[0].path)//压缩
                            })
                            .start()
                })
            }).showPopupWindow()
        })
        permission.onDenied(com.yanzhenjie.permission.Action<List<String>> {
            // Tells apart a permanent denial, which needs the system settings, from one the user
            // can retry, and shows a different toast for each.
            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(this@UserInfoAc, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"))
                showToast("权限被完拒，请前往手机设置界面开启权限") else showToast("权限被拒接，请重试")
        })
        // The request runs only after both the granted and denied handlers are attached.
        permission.start()
    }

    /**
     * Opens an edit pop. A non-empty entry is sent to the user-info API and written into the
     * loaded info only after the server reports success. An empty entry shows a toast and the pop
     * stays open.
     */
    override fun editNickname() {
        CommPop(this).apply {
            showEdit()
            setMessage("请输入新的昵称")
            setOnConfirmListener(CommPop.OnConfirmListener { pop, content ->
                if (StringUtils.isNotEmpty(content))
                    Http.request<BaseBean>(this@UserInfoAc, ApiConfig.API_USER_INFO, BaseBean())
                            .showLoading()
                            .param("username", content)
                            .onSuccess({
                                UserInfoLoader.callback {
                                    it?.data?.result?.username = content
                                }
                                pop.dismiss()
                                showToast("昵称修改成功")
                            })
                            .start()
                else showToast("请输入新的昵称")
            })
            // Limits the nickname field to 5 characters.
            findViewById<PEditText>(R.id.content_pet).setMaxLength(5)
            showPop()
        }
    }

    /**
     * Shows progress, then compresses the image at path with Luban. On success the compressed
     * file's path goes to sts, and on an empty result or an error the progress is hidden and a
     * coded toast is shown.
     */
    override fun luban(path: String) {
        showProgress()
        // The filter decides which paths Luban compresses. With this expression, any non-empty
        // path passes.
        Luban.with(this).load(path).filter({ //判断是否需要压缩图片
            StringUtils.isNotEmpty(it) || it!!.toLowerCase().endsWith(".gif")
        }).setCompressListener(object : OnCompressListener {
            override fun onStart() {}
            override fun onSuccess(file: File?) {
                if (StringUtils.isNotEmpty(file)) {
                    // Progress stays visible here, because sts and the upload that follows hide it
                    // when they finish.
                    sts(file!!.path)//获取阿里云上传权限
                } else {
                    showToast("头像上传失败 408")
                    hideProgress()
                }
            }

            override fun onError(e: Throwable?) {
                showToast("头像上传失败 409")
                hideProgress()

            }
        }).launch()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops an upload still in progress so that its callbacks do not run after the activity is
        // gone.
        if (null != task) task!!.cancel()
    }

    var task: OSSAsyncTask<PutObjectResult>? = null
    override fun sts(path: String) {
        // Requests temporary OSS credentials with type 1. The reply supplies the key, secret and
        // token, the endpoint, the bucket, a path and file names.
        Http.request<StsBean>(this, ApiConfig.API_STS, StsBean())
                .param("type", 1)
                .onSuccess({
                    val credentialProvider = OSSStsTokenCredentialProvider(it.data?.accessKeyId, it.data?.accessKeySecret, it.data?.securityToken)
                    val oss = OSSClient(this@UserInfoAc, it.data?.endpoint, credentialProvider)
                    // The object key is path + file_name[0] + ".png". For example, path "a/" and a
                    // first name "x" give "a/x.png".
                    val put = PutObjectRequest(it.data?.bucket, it.data?.path + it.data?.file_name!![0] + ".png", path)
                    put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, _, _ -> }
                    // asyncPutObject returns at once. The completion callback runs later, and the
                    // task is kept for cancelling.
                    task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                        override fun onSuccess(p0: PutObjectRequest, p1: PutObjectResult) {
                            // Builds the public URL from url plus the same key, and adds the
                            // current time as v. This makes each saved URL differ even when the
                            // key repeats.
                            val url = it.data?.url + it.data?.path + it.data?.file_name!![0] + ".png?v=" + System.currentTimeMillis()
                            LogUtils.log(url)
                            // Saves the avatar URL on the server, and only after that stores it in
                            // the loaded info and hides the progress.
                            Http.request<BaseBean>(this@UserInfoAc, ApiConfig.API_USER_INFO, BaseBean())
                                    .param("avatars", url)
                                    .onSuccess({
                                        UserInfoLoader.callback {
                                            it?.data?.result?.avatars = url
                                        }
                                        showToast("头像修改成功")
                                        hideProgress()
                                    })
                                    .onError({ hideProgress() })
                                    .execute()
                        }

                        override fun onFailure(p0: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                            clientExcepion?.printStackTrace()
                            // The client exception is checked first, so it decides the toast when
                            // both exceptions are present.
                            if (clientExcepion != null)//客户端异常
                                showToast("上传失败，本地异常")
                            else if (serviceException != null)//服务端异常
                                showToast("上传失败，服务异常")
                            else showToast("上传失败，请重试")
                            hideProgress()
                        }
                    })
                })
                .onError({ hideProgress() })
                .execute()
    }
}
