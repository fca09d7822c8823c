/*
 * Image carousel that loads images through BannerImageLoader and ties auto-play to a lifecycle
 * owner. Call init to set the loader and register the observer. setData then supplies the image
 * strings and forwards clicks to a callback as positions.
 */
package com.solrera.jklm.v.cv

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.helper.BannerImageLoader
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import lib.frame.code.callback.Callback

class CvMainBanner : Banner {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun init(owner: LifecycleOwner?) {
        //设置图片加载器
        //banner设置方法全部调用完毕时最后调用
        setImageLoader(BannerImageLoader())?.start()

        // Auto-play starts on onStart and stops on onPause. With a null owner, no observer is
        // added.
        owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                startAutoPlay()
            }
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                stopAutoPlay()
            }
        })
    }

    /**
     * Each call replaces the images and the click listener, then starts the banner again. The
     * callback receives the clicked item's position.
     */
    fun setData(list: List<String>?, callback: Callback<Int>) {
        setImages(list)
                ?.setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {
                        callback.callback(position)
                    }
                })
                ?.start()
    }
}
