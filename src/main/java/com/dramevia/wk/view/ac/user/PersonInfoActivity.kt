/*
 * Shows and edits the user's profile. doBusiness loads the nickname, phone and avatar from the
 * user-info endpoint. Tapping the nickname row opens a ConfirmDialog, and the entered text is
 * posted to the rename endpoint. Tapping the photo row first asks for camera permission, then
 * opens a bottom dialog that offers the camera or the album. Either choice yields a file path for
 * compressAndUpload, which compresses the file, uploads it as "up_file" and shows the returned URL
 * as the avatar. photoAlbum keeps the last album pick between openings.
 */
package com.dramevia.wk.view.ac.user

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.view.View
import com.dramevia.wk.ApiConfig
import com.dramevia.wk.AppHelper
import com.dramevia.wk.R
import com.dramevia.wk.base.BaseAc
import com.dramevia.wk.base.BaseBean
import com.dramevia.wk.model.bean.user.UpPhotoBean
import com.dramevia.wk.model.bean.user.UserInfoBean
import com.dramevia.wk.util.album.AlbumPicker
import com.dramevia.wk.util.http.HttpRequest
import com.dramevia.wk.util.image.ImageCompressor
import com.dramevia.wk.view.cus.ConfirmDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.OnViewClickListener
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_person_info.*
import top.zibin.luban.OnCompressListener
import win.zwping.plib.basis.mvp.BasePresenter
import win.zwping.plib.basis.mvp.BaseView
import win.zwping.plib.natives.review.PEditText
import win.zwping.plib.natives.utils.StringUtil
import java.io.File

class PersonInfoActivity: BaseAc<BaseView, BasePresenter<BaseView>>() {

  override fun initView() {
    imBar.statusBarDarkFont(true)?.fitsSystemWindows(true)?.statusBarColor(R.color.m_status_c)?.init()
    // A tap on the avatar row starts only the permission request. The photo dialog is built later,
    // inside the permission callback.
    user_photo_mb?.setOnClickListener {
      requestCameraPermission()
    }
    nick_name_mb?.setOnClickListener {
      ConfirmDialog.show(supportFragmentManager, "请输入您的昵称",
        OnViewClickListener { holder, _, _ ->
          val content = (holder.a(R.id.content_et) as PEditText).content
          // The nickname is read from the dialog's edit field when the click fires and sent as
          // "username". It is written to the row only in the success callback, so a failed request
          // leaves the old name on screen.
          HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.updateUsername())
            .setBean(BaseBean())
            .addParam("username", content)
            .withLoading()
            .setOnSuccessListener {
              nick_name_mb?.setValue(content)
            }
            .execute()
        }
      )
    }
  }

  override fun doBusiness() {
    HttpRequest.RequestBuilder(this, ApiConfig.ApiUrls.userInfo())
      .setBean(UserInfoBean())
      .setOnSuccessListener { bean ->
        bean as UserInfoBean
        // Every field is reached through safe calls, so a response without data or result passes
        // null on to the row setters and showAvatar.
        nick_name_mb?.setValue(bean.data?.result?.username)
        // The login phone is shown only after formatting by StringUtil.changeNicePhone, not as the
        // raw value.
        account_mb?.setValue(StringUtil.changeNicePhone(bean.data?.result?.login_tel))
        AppHelper.showAvatar(user_photo_piv, bean.data?.result?.avatars)
      }
      .execute()
  }

  override fun bindLayout(): Int = R.layout.activity_person_info

  override fun initIntentParameter(intent: Intent?) {
  }

  /**
   * Holds the last album selection. It is passed to pickImages as the current selection and
   * replaced by each new result.
   */
  private var photoAlbum: ArrayList<AlbumFile> = arrayListOf()
  // 申请相机权限，通过后弹出拍照 / 相册选择框
  @SuppressLint("CheckResult")
  private fun requestCameraPermission() {
    // Requests CAMERA at runtime. Of the three branches in the callback, only the first builds the
    // photo dialog; the other two only show a toast.
    RxPermissions(this).d(android.Manifest.permission.CAMERA).a(object : Consumer<Permission> {
      override fun accept(permission: Permission) {
        if (permission.b) {
          TDialog.Builder(supportFragmentManager)
            .a(R.layout.dialog_select_photo) // 布局
            .e(R.style.anim_select_photo_dialog)
            .d(Gravity.BOTTOM)
            .a(this@PersonInfoActivity, 1.0.toFloat())
            .addOnClickListener(R.id.open_camera_tv, R.id.select_photo_tv, R.id.cancel_tv) // 为view添加点击事件
            .setOnViewClickListener(object: OnViewClickListener {
              override fun onViewClick(holder: BindViewHolder?, view: View, dialog: TDialog) {
                // The dialog is dismissed before branching, so each of the three registered views
                // closes it. cancel_tv has no branch of its own and does nothing more.
                dialog.dismissAllowingStateLoss()
                when(view.id) {
                  R.id.open_camera_tv ->  {
                    // The camera route returns a single path string, which goes straight to
                    // compression and upload.
                    AlbumPicker.pickImage(this@PersonInfoActivity, object : Action<String> {
                      override fun onAction(result: String) {
                        compressAndUpload(result)
                      }
                    })
                  }
                  R.id.select_photo_tv -> {
                    // With a limit of 1, the picked image is read as result[0]. The stored list is
                    // updated first, so the next pick starts from it.
                    AlbumPicker.pickImages(this@PersonInfoActivity, "选择头像", 1, photoAlbum, object : Action<ArrayList<AlbumFile>> {
                      override fun onAction(result: ArrayList<AlbumFile>) {
                        photoAlbum = result
                        compressAndUpload(result[0].path)
                      }
                    })
                  }
                }
              }
            })
            .create()
            .j()
        } else if (permission.c) { // 拒绝(再次申请所需权限)
          showToastInfo("权限被拒接，请重试")
        } else { // 完拒绝
          showToastInfo("权限被完拒，请前往手机设置界面开启权限")
        }
      }
    })
  }

  /**
   * The compression callbacks drive the loading state. onStart shows the progress indicator,
   * onError hides it and shows a failure toast, and onSuccess hands the compressed file to the
   * upload request.
   */
  private fun compressAndUpload(string: String) {
    ImageCompressor.compress(this, string, object : OnCompressListener {
      override fun onError(e: Throwable?) {
        println("头像压缩失败")
        showToastInfo("头像设置失败")
        hideProLoading()
      }
      override fun onStart() {
        showProLoading()
      }
      override fun onSuccess(file: File?) {
        HttpRequest.RequestBuilder(this@PersonInfoActivity, ApiConfig.ApiUrls.uploadAvatar())
          .setBean(UpPhotoBean())
          .withLoading()
          .addFile("up_file", file)
          .setOnSuccessListener {
            bean ->
            bean as UpPhotoBean
            // Only the avatar image is refreshed, from the returned file_url. The other profile
            // rows are not reloaded.
            AppHelper.showAvatar(user_photo_piv, bean.data?.file_url)
          }
          .execute()
      }
    })
  }
}
