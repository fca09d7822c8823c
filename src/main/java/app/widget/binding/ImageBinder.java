/*
 * Loads images into a PImageView with Glide, styled by XML attributes read once in bindAttributes:
 * a loading placeholder, an error image, and a circle crop or rounded corners. loadResource and
 * loadUrl build a request and hand it to loadInto, which applies buildOptions and starts the load.
 * The attrs field is shared state and must be filled by bindAttributes before any load, since
 * buildOptions reads it without a null check. RoundedTransform center-crops, then paints the
 * bitmap through a rounded rectangle.
 */
package app.widget.binding;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.security.MessageDigest;

import lib.code.core.utils.DensityUtils;
import win.zwping.code.R;
import win.zwping.code.review.PImageView;

/**
 * Description：图片绑定器
 */
public class ImageBinder extends app.lib.core.base.BaseBinder<ImageBinder, PImageView> {


    public void loadResource(int resId) {
        loadInto(com.bumptech.glide.Glide.with(view.getContext()).load(resId));
    }

    public void loadUrl(String url) {
        loadInto(com.bumptech.glide.Glide.with(view.getContext()).load(url));
    }


    public class ImageAttrs {
        public int loadingRes;
        public int errorRes;
        public boolean circle;
        public boolean rounded;
        public int radius;

        public ImageAttrs() {
            circle = false;
            rounded = false;
        }
    }

    /**
     * Created by bindAttributes even when there is no attribute set, so later loads then see zero
     * ids and false flags.
     */
    public ImageAttrs attrs;

    /**
     * Builds a separate center-cropped, rounded request for a drawable resource, so placeholder
     * and error images get the main image's corners. The radius is used as given; the 2 dp
     * fallback of buildOptions is not applied here.
     */
    public final com.bumptech.glide.RequestBuilder<Drawable> loadPlaceholder(int resId, int radius) {
        return com.bumptech.glide.Glide
                .with(view.getContext())
                .load(resId)
                .apply(new com.bumptech.glide.request.RequestOptions().centerCrop().transform(new
                        RoundedTransform(radius)));
    }

    public ImageBinder bindAttributes(PImageView view, AttributeSet attributeSet) {
        this.view = view;
        attrs = new ImageAttrs();
        if (attributeSet == null) return this;
        TypedArray a = this.view.getContext().obtainStyledAttributes(attributeSet, R.styleable.PImageView);
        try {
            attrs.loadingRes = a.getResourceId(R.styleable.PImageView_p_loadingImg, 0);
            attrs.errorRes = a.getResourceId(R.styleable.PImageView_p_errorImg, 0);
            // Processor type 0 selects a circle crop and 1 rounded corners; the default -1 selects
            // neither.
            int type = a.getInt(R.styleable.PImageView_p_processorType, -1);
            attrs.circle = type == 0;
            attrs.rounded = type == 1;
            attrs.radius = a.getDimensionPixelSize(R.styleable.PImageView_p_radius, 0);
            // Runs last, after every attribute including the radius is read, because loadResource
            // goes through buildOptions and uses them.
            if (a.getBoolean(R.styleable.PImageView_p_default_show_loading, false) && attrs.loadingRes != 0)
                loadResource(attrs.loadingRes);
        } finally {
            a.recycle();
        }
        return this;
    }

    /**
     * Each non-zero resource id or set flag adds one option. Rounding is chosen by the rounded
     * flag or any non-zero radius; a zero radius then falls back to 2 dp in pixels, so rounded
     * with no radius still shows small corners.
     */
    public final com.bumptech.glide.request.RequestOptions buildOptions() {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        if (attrs.loadingRes != 0) options.placeholder(attrs.loadingRes);
        if (attrs.errorRes != 0) options.error(attrs.errorRes);
        if (attrs.circle) options.circleCrop();
        if (attrs.rounded || attrs.radius != 0)
            options.centerCrop().transform(
                    new RoundedTransform(attrs.radius == 0 ? (int) DensityUtils.dp2px(view.getContext(), 2.0F) : attrs.radius));
        return options;
    }

    public final void loadInto(com.bumptech.glide.RequestBuilder<Drawable> requestBuilder) {
        requestBuilder
                .apply(buildOptions())
                .into(view);
        // Placeholder and error images become separate rounded requests only under the same
        // rounding condition that buildOptions uses.
        if (attrs.rounded || attrs.radius != 0) {
            if (attrs.loadingRes != 0)
                requestBuilder.thumbnail(loadPlaceholder(attrs.loadingRes, attrs.radius));
            if (attrs.errorRes != 0)
                requestBuilder.error(loadPlaceholder(attrs.errorRes, attrs.radius));
        }
        requestBuilder
                .into(view);


    }

    // 圆角变换
    public class RoundedTransform extends com.bumptech.glide.load.resource.bitmap.CenterCrop {

        /**
         * Stored as a float, so the cache key and hash strings end in, for example, "8.0" for a
         * radius of 8.
         */
        public float radius = 0;

        public RoundedTransform(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap transform = super.transform(pool, toTransform, outWidth, outHeight);
            return roundBitmap(pool, transform);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Folds the class name and radius into the disk cache key, so bitmaps rounded with
            // different radii are cached apart.
            messageDigest.update(("app.widget.binding.ImageBinder.RoundedTransform" + radius).getBytes(com.bumptech.glide.load.Key.CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            // Equality by radius alone, matching hashCode, so two transforms with the same radius
            // count as the same cache key part.
            return o instanceof RoundedTransform && ((RoundedTransform) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ("app.widget.binding.ImageBinder.RoundedTransform" + radius).hashCode();
        }

        public final Bitmap roundBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // Reuses a pooled bitmap of the source's size when one is available, otherwise
            // allocates one; ARGB_8888 has the alpha channel the cut-away corners need.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader fills the rounded rectangle with source pixels at their own positions;
            // the rectangle matches the source bounds. Anti-aliasing smooths the curved edges.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }
    }


}
