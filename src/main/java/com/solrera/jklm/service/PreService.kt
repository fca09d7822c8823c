package com.solrera.jklm.service

import android.content.Intent
import app.common.ApiConfig
import app.data.service.AdvisoryLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lzy.okgo.request.base.Request
import com.solrera.jklm.bean.me.AboutBean
import com.solrera.jklm.bean.service.AdvisoryBean
import com.solrera.jklm.bean.service.AllMajorBean
import com.solrera.jklm.bean.service.CommTypeBean
import com.solrera.jklm.bean.service.MainAdBean
import core.lib.app.Prefs as Storage
import library.code.data.http.ApiRequest
import library.code.data.http.Http
import library.code.data.http.callback.OnSuccessCallback
import win.zwping.code.basic.lifecycle.BasicLifeCycleService

class PreService : BasicLifeCycleService() {
    override fun onBind(intent: Intent?): Nothing? = null

    override fun onCreate() {
        super.onCreate()
        "".split("")

        // common type
        Http.request(this, ApiConfig.commType(), CommTypeBean()).apply {
            success(CommTypeCallback)
            interceptor(RemoveTokenInterceptor)
            execute()
        }


        // about
        Http.request(this, ApiConfig.about(), AboutBean()).apply {
            // The about response is cached, so its image can still be preloaded when the network
            // is unavailable.
            cache()
            success(object : OnSuccessCallback<AboutBean> {
                override fun onSuccess(bean: AboutBean?) {
                    // This only warms Glide's cache so later screens show the image at once. A
                    // null image URL leaves nothing to load.
                    Glide.with(this@PreService)
                        .load(bean?.data?.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .preload()
                }
            })
            interceptor(AboutRemoveTokenInterceptor)
            execute()
        }

        // main ad
        Http.request(this, ApiConfig.mainAd(), MainAdBean()).apply {
            success(object : OnSuccessCallback<MainAdBean> {
                override fun onSuccess(bean: MainAdBean?) {
                    // Both the ad image and its button image are preloaded. Either may be null
                    // when the response has no result.
                    Glide.with(this@PreService)
                        .load(bean?.data?.result?.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .preload()
                    Glide.with(this@PreService)
                        .load(bean?.data?.result?.button_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .preload()
                }
            })
            execute()
        }

        // service all major
        Http.request(this, ApiConfig.allMajor(), AllMajorBean()).apply {
            success(AllMajorCallback)
            execute()
        }

        // advisory
        Http.request(this, ApiConfig.advisory(), AdvisoryBean()).apply {
            success(AdvisoryCallback)
            execute()
        }
    }

    object CommTypeCallback : OnSuccessCallback<CommTypeBean> {
        override fun onSuccess(bean: CommTypeBean?) {
            // A null bean or field stores null under this key, which overwrites any earlier value.
            Storage.put("demo_video_ad", bean?.data?.ad_url)
        }
    }

    object AllMajorCallback : OnSuccessCallback<AllMajorBean> {
        override fun onSuccess(bean: AllMajorBean?) {
            // A null bean returns early, so the previously stored list is kept rather than
            // cleared.
            Storage.put("app_all_major", ((bean ?: return)))
        }
    }

    object AdvisoryCallback : OnSuccessCallback<AdvisoryBean> {
        override fun onSuccess(bean: AdvisoryBean?) {
            AdvisoryLoader.save(bean)
        }
    }

    object RemoveTokenInterceptor : ApiRequest.RequestHook {
        override fun onRequest(request: Request<Any, Request<*, *>>) {
            // The common-type request goes out without the token parameter that requests carry by
            // default.
            request.removeParam("token")
        }
    }

    object AboutRemoveTokenInterceptor : ApiRequest.RequestHook {
        override fun onRequest(request: Request<Any, Request<*, *>>) {
            // The about request is also sent without a token. The hook is kept separate from the
            // common-type one.
            request.removeParam("token")
        }
    }
}
