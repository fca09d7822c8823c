/*
 * Supplies two Glide-backed image loaders for the Album picker and a factory for its dark-themed
 * widget. Each loader turns an AlbumFile into its path and hands it to the string overload, which
 * shows loading and error drawables. The first loader center-crops the image, and the second logs
 * the path and leaves scaling to Glide.
 */
package app.helper

import android.content.Context
import android.widget.ImageView
import app.common.AppHelper
import com.bumptech.glide.Glide
import com.yanzhenjie.album.AlbumLoader
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import com.solrera.jklm.R
import common.android.base.utils.LogUtils

class AlbumImageLoaders
{
    /**
     * Album 图片加载实现
     */
    class GlideAlbumLoader : AlbumLoader
    {
        // A null albumFile passes a null path on to the string overload.
        override fun load(imageView: ImageView?, albumFile: AlbumFile?)
        {
            load(imageView, albumFile?.path)
        }

        override fun load(imageView: ImageView?, s: String?)
        {
            // The imageView must be non-null, because a null one throws at the !! before Glide is
            // reached.
            Glide.with(imageView?.context!!)
                    .load(s)
                    .centerCrop()
                    .placeholder(R.mipmap.square_loading)
                    .error(R.mipmap.square_error)
                    .into(imageView)
        }
    }

    class GlideAlbumLoaderChecked : AlbumLoader
    {
        override fun load(imageView: ImageView?, albumFile: AlbumFile?)
        {
            load(imageView, albumFile?.path)
        }

        override fun load(imageView: ImageView?, s: String?)
        {
            LogUtils.print(s)
            Glide.with(imageView?.context!!)
                    .load(s)
                    .placeholder(R.mipmap.square_loading)
                    .error(R.mipmap.square_error)
                    .into(imageView)
        }
    }

    companion object WidgetFactory
    {
        fun createWidget(context: Context?, title: String?): Widget
        {
            // The status bar and the toolbar get the same light accent color from AppHelper, and
            // title is a plain alias of this method.
            val builder = Widget.newDarkBuilder(context)
            builder.title(title)
            builder.statusBarColor(AppHelper.getAccentColorLight(context))
            builder.toolBarColor(AppHelper.getAccentColorLight(context))
            return builder.build()
        }

        fun title(context: Context?, title: String?): Widget = createWidget(context, title)

        val instance: WidgetFactory get() = this
    }
}
