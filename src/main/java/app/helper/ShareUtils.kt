/*
 * Wraps the MobSDK OnekeyShare dialog for sharing to WeChat, WeChat Moments, QQ and QZone. init
 * must run with a context before any share call, and App does this at startup. share posts a bare
 * image. shareByType maps an integer to a platform and hands off to shareExam, which builds a
 * titled link card from an ExamShareBean. Both paths toast on cancel and on failure. On success
 * they call the supplied listener if there is one, or otherwise toast a success message.
 */
package app.helper

import android.content.Context
import android.view.View
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.mob.MobSDK
import com.solrera.jklm.bean.exam.ExamShareBean
import common.utils.AppUtils
import lib.core.common.util.DensityUtils
import common.android.base.utils.LogUtils
import lib.core.common.util.StringUtils
import common.utils.ToastUtils
import java.util.HashMap

object ShareUtils {

    /**
     * 初始化
     */
    fun init(context: Context) {
        // Must precede the share calls, and App calls it from initApp.
        MobSDK.init(context)
    }

    /**
     * 分享
     * @param context
     * @param platform 分享平台
     * @param imageUrl 图片
     * @param listener 分享成功回调
     */
    fun share(context: Context?, platform: String, imageUrl: String?, listener: View.OnClickListener? = null) {
        val oks = OnekeyShare()
        oks.setPlatform(platform)
        // Forces the web authorization flow instead of single sign-on through the installed client
        // app.
        oks.disableSSOWhenAuthorize()
        oks.setImageUrl(imageUrl)
        oks.setCallback(object : PlatformActionListener {
            override fun onComplete(plat: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                // A supplied listener replaces the success toast and receives a null view.
                if (listener != null) {
                    listener?.onClick(null)
                } else {
                    ToastUtils.show("分享成功")
                }
            }

            override fun onCancel(platform: Platform?, i: Int) {
                ToastUtils.show("取消分享")
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                LogUtils.log("${platform?.name}--$i---------${throwable?.message}")
                ToastUtils.show("分享失败")
            }
        })
        oks.show(context)
    }

    /**
     * 按类型分享
     */
    // share with the default listener (the invitation poster)
    fun shareWithDefaults(context: Context?, platform: String, imageUrl: String?) = share(context, platform, imageUrl)

    /**
     * Type 0 is WeChat, 1 is Moments, 2 is QQ and 3 is QZone. Any other value does nothing and
     * shows no toast.
     */
    fun shareByType(context: Context?, type: Int, bean: ExamShareBean.DataBean?, listener: View.OnClickListener? = null) {
        when (type) {
            0 -> {
                shareExam(context, Wechat.NAME, bean, listener)
            }
            1 -> {
                shareExam(context, WechatMoments.NAME, bean, listener)
            }
            2 -> {
                shareExam(context, QQ.NAME, bean, listener)
            }
            3 -> {
                shareExam(context, QZone.NAME, bean, listener)
            }
        }
    }

    fun shareExam(context: Context?, platform: String, bean: ExamShareBean.DataBean?, listener: View.OnClickListener?) {
        // A null bean or a missing url stops here with a failure toast before any dialog opens,
        // since the url is the link the card points to.
        if (bean?.url == null) {
            ToastUtils.show("分享失败 404")
            return
        }

        val oks = OnekeyShare()
        oks.setPlatform(platform)
        oks.disableSSOWhenAuthorize()
        oks.setTitle(bean?.title)
        oks.setTitleUrl(bean?.url)
        // Without share_word, the app name becomes the body text.
        oks.setText(bean?.share_word ?: AppUtils.getAppName())
        // Prefers the remote image. An empty or null image falls back to the app icon converted to
        // bytes.
        if (StringUtils.isNotEmpty(bean?.image)) {
            oks.setImageUrl(bean?.image)
        } else {
            oks.setImageData(DensityUtils.toBytes(AppUtils.getIcon()))
        }
        oks.setUrl(bean?.url)
        oks.setSite(AppUtils.getAppName())
        oks.setSiteUrl(bean?.url)

        oks.setCallback(object : PlatformActionListener {
            override fun onComplete(plat: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                if (listener != null) {
                    listener?.onClick(null)
                } else {
                    ToastUtils.show("分享成功")
                }
            }

            override fun onCancel(platform: Platform?, i: Int) {
                ToastUtils.show("取消分享")
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                LogUtils.log("${platform?.name}--$i---------${throwable?.message}")
                ToastUtils.show("分享失败")
            }
        })
        oks.show(context)
    }
}
