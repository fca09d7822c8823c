package app.helper

import android.content.Context
import android.widget.ImageView
import app.common.AppHelper
import b.c.a.c_2
import b.q.a.d_2
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import com.solrera.jklm.R
import common.android.base.utils.LogUtils

class AlbumImageLoaders
{
    /**
     * Album 图片加载实现
     */
    class GlideAlbumLoader : d_2
    {
        // Delegates to the string overload using the path taken from the album file.
        override fun a(imageView: ImageView?, albumFile: AlbumFile?)
        {
            b(imageView, albumFile?.e())
        }

        // Throws NullPointerException when imageView is null, because its context is forced with
        // !!.
        override fun b(imageView: ImageView?, s: String?)
        {
            // This loader adds an extra c() step that the checked variant omits.
            c_2.t(imageView?.context!!)
                    .q(s)
                    .c()
                    .S(R.mipmap.square_loading)
                    .i(R.mipmap.square_error)
                    .r0(imageView)
        }
    }

    // Same as GlideAlbumLoader but without the c() step, and it logs each path.
    class GlideAlbumLoaderChecked : d_2
    {
        override fun a(imageView: ImageView?, albumFile: AlbumFile?)
        {
            b(imageView, albumFile?.e())
        }

        override fun b(imageView: ImageView?, s: String?)
        {
            LogUtils.print(s)
            c_2.t(imageView?.context!!)
                    .q(s)
                    .S(R.mipmap.square_loading)
                    .i(R.mipmap.square_error)
                    .r0(imageView)
        }
    }

    companion object WidgetFactory
    {
        // Both colour setters get the same light accent colour taken from the context.
        fun createWidget(context: Context?, title: String?): Widget
        {
            val builder = Widget.k(context)
            builder.q(title)
            builder.r(AppHelper.getAccentColorLight(context))
            builder.o(AppHelper.getAccentColorLight(context))
            return builder.k()
        }
    }
}
