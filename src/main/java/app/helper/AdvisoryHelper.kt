/*
 * Shows a consultation popup built from cached advisory data, and fetches that data first when the
 * cache has none. With cached data, a CommPop shows the content; its confirm button closes the
 * popup and passes the weixin field to AppHelper.copyWeChatId. Without cached data, an HTTP
 * request runs. On success the bean is cached and showAdvisory is called again, which now takes
 * the cached path; on failure a toast is shown.
 */
package app.helper

import android.content.Context
import android.graphics.Color
import app.common.ApiConfig
import app.common.AppHelper
import app.data.service.AdvisoryLoader
import com.solrera.jklm.bean.service.AdvisoryBean
import common.frame.http.Http
import lib.core.frame.http.callback.ErrorCallback
import lib.core.frame.http.callback.OnSuccessCallback
import common.utils.ToastUtils
import win.zwping.frame.comm.CommPop

/**
 * 咨询客服的获取与弹窗调度
 */
object AdvisoryHelper
{
    // callers reach it as AdvisoryHelper.instance
    val instance: AdvisoryHelper get() = this

    /**
     * 拉取客服信息并弹出咨询弹窗, 缓存命中时不重复请求
     */
    fun showAdvisory(context: Context?)
    {
        // Only a cached bean whose data is non-null counts as a hit, so a cached bean with null
        // data still leads to a new request.
        val bean = AdvisoryLoader.getCache()
        val data = bean?.data
        if (data != null)
        {
            val pop = CommPop(context)
            pop.setContent(data.content)
            pop.setConfirmText("复制打开微信")
            pop.setConfirmColor(Color.parseColor("#007AFF"))
            pop.setOnConfirmListener(AdvisoryCopyListener(data))
            pop.prepare()
            pop.showPopup()
            return
        }
        /* 获取服务咨询-客服信息 */
        val http = Http.create(context, ApiConfig.A1.url(), AdvisoryBean())
        http.prepare()
        http.setOnSuccess(AdvisoryLoadListener(context))
        http.setOnError(AdvisoryErrorListener)
        http.request() // 网络请求
    }

    private class AdvisoryCopyListener(private val data: AdvisoryBean.DataBean) : CommPop.OnConfirmListener
    {
        override fun onConfirm(pop: CommPop, s: String)
        {
            pop.dismiss()
            // 复制到剪切板, 并打开微信
            AppHelper.copyWeChatId(data.weixin)
        }
    }

    private class AdvisoryLoadListener(private val context: Context?) : OnSuccessCallback<AdvisoryBean>
    {
        override fun onSuccess(bean: AdvisoryBean)
        {
            AdvisoryLoader.saveCache(bean)
            // Recursion ends here because saveCache is called first; a bean with null data is
            // not shown, so no further request is made from here.
            if (bean.data != null) showAdvisory(context)
        }
    }

    private object AdvisoryErrorListener : ErrorCallback<AdvisoryBean>
    {
        override fun onError(bean: AdvisoryBean?)
        {
            // The failed bean, which may be null, is not read.
            ToastUtils.show("客服信息获取失败")
        }
    }
}
