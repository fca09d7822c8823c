/*
 * Displays images through the shared ImageBinder. The constructor hands it the layout attributes,
 * the display calls ask it to load, and setCircle and setOptions change its attrs, which the next
 * load reads. Also offers a tint, GONE toggling and a debounced click listener.
 */
package win.zwping.code.review;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.widget.binding.ImageBinder;

/**
 * ImageView that shows a URL or a resource through Glide (ImageBinder), with the loading / error
 * images, circle or rounded corners read from p_loadingImg, p_errorImg, p_processorType, p_radius.
 */
public class PImageView extends AppCompatImageView {

    /**
     * Public, so callers can reach the binder's attrs and loads directly.
     */
    public final ImageBinder binder = new ImageBinder();

    public PImageView(Context context) {
        this(context, null);
    }

    public PImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binder.bindAttributes(this, attrs);
    }

    public PImageView displayImage(String url) {
        binder.loadUrl(url);
        return this;
    }

    /**
     * Same as displayImage.
     */
    public PImageView display(String url) { return displayImage(url); }

    public PImageView displayResourceImage(int resId) {
        binder.loadResource(resId);
        return this;
    }

    /** Circle crop for the next loads. */
    public PImageView setCircle() {
        binder.attrs.circle = true;
        return this;
    }

    /** Loading and error images for the next loads. */
    public PImageView setOptions(int loadingRes, int errorRes) {
        binder.attrs.loadingRes = loadingRes;
        binder.attrs.errorRes = errorRes;
        return this;
    }

    public PImageView setTint(int color) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color));
        return this;
    }

    /**
     * Only GONE counts; INVISIBLE gives false.
     */
    public boolean getGone() {
        return getVisibility() == GONE;
    }

    public void setGone(boolean gone) {
        setVisibility(gone ? GONE : VISIBLE);
    }

    /** A click listener that ignores clicks within 500 ms of the last one. */
    public PImageView setSafeClickLis(final View.OnClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            // Time of the last accepted click; it is 0 until the first click, which always passes.
            private long last;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // For clicks at 1000, 1300 and 1600 ms, the first passes and the second, 300 ms
                // later, is dropped. The third passes, since it comes 600 ms after the last
                // accepted click and dropped clicks never move last.
                if (last != 0 && now - last < 500) return;
                last = now;
                if (listener != null) listener.onClick(v);
            }
        });
        return this;
    }
}
