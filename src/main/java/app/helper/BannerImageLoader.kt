/*
 * Loads banner images with Glide and picks the placeholder and error drawables by
 * AppHelper.isDarkMode at each load.
 */
package app.helper

import android.content.Context
import android.widget.ImageView
import app.common.AppHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solrera.jklm.R
import com.youth.banner.loader.ImageLoader
import lib.core.common.util.StringUtils

/**
 * 夜间模式图片处理图片加载器
 */
class BannerImageLoader : ImageLoader()
{
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?)
    {
        // If the context, path or view is empty, nothing is loaded and the view is left untouched.
        if (StringUtils.isAllNotEmpty(context, path, imageView))
        {
            Glide.with(context!!).load(path).apply(RequestOptions()
                    .placeholder(if (AppHelper.isDarkMode()) R.mipmap.banner_loading1 else R.mipmap.banner_loading)
                    .error(if (AppHelper.isDarkMode()) R.mipmap.banner_error1 else R.mipmap.banner_error))
                    .into(imageView!!)
        }
    }
}
