// Stand-in replacement for GlidePalette (com.github.florent37.glidepalette), written for this project.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * A Glide request listener that, once the image is loaded, picks one colour of it by the chosen
 * profile (vibrant or muted, normal, dark or light) and paints it as the background of the given
 * views, optionally cross-fading from their old background.
 */
public class GlidePalette implements RequestListener<Drawable> {
    public static final int VIBRANT = 0;
    public static final int VIBRANT_DARK = 1;
    public static final int VIBRANT_LIGHT = 2;
    public static final int MUTED = 3;
    public static final int MUTED_DARK = 4;
    public static final int MUTED_LIGHT = 5;

    /**
     * Kept but never read, so each load works the colour out again. GlidePalette caches palettes
     * by this url.
     */
    private final String url;
    private int profile = VIBRANT;
    private boolean crossfade;
    private final List<View> backgrounds = new ArrayList<>();

    private GlidePalette(String url) {
        this.url = url;
    }

    public static GlidePalette with(String url) {
        return new GlidePalette(url);
    }

    public GlidePalette use(int paletteProfile) {
        profile = paletteProfile;
        return this;
    }

    public GlidePalette intoBackground(View view) {
        if (view != null) backgrounds.add(view);
        return this;
    }

    public GlidePalette crossfade(boolean crossfade) {
        this.crossfade = crossfade;
        return this;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = toBitmap(resource);
        if (bitmap == null) return false;
        Integer color = pickColor(bitmap, profile);
        // A colour comes back whenever one sampled pixel is opaque, so every profile paints the
        // views. With GlidePalette the views stay untouched when Android's Palette has no swatch
        // for the chosen profile.
        if (color == null) return false;
        for (View view : backgrounds) {
            Drawable old = view.getBackground();
            if (crossfade && old != null) {
                TransitionDrawable transition = new TransitionDrawable(new Drawable[]{old, new ColorDrawable(color)});
                view.setBackground(transition);
                transition.startTransition(300);
            } else {
                view.setBackgroundColor(color);
            }
        }
        return false;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Counts the image's colours (reduced to 5 bits a channel, on a sample grid) and returns the one
     * nearest the profile's saturation and lightness, weighted by how much of the image it covers.
     */
    private static Integer pickColor(Bitmap bitmap, int profile) {
        float targetS = profile <= VIBRANT_LIGHT ? 1f : 0.3f;
        int level = profile % 3;
        float targetL = level == 0 ? 0.5f : level == 1 ? 0.26f : 0.74f;
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 100);
        SparseIntArray counts = new SparseIntArray();
        int total = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) < 128) continue;
                int key = ((Color.red(c) >> 3) << 10) | ((Color.green(c) >> 3) << 5) | (Color.blue(c) >> 3);
                counts.put(key, counts.get(key) + 1);
                total++;
            }
        }
        if (total == 0) return null;
        float best = -1;
        Integer bestColor = null;
        float[] hsl = new float[3];
        for (int i = 0; i < counts.size(); i++) {
            int key = counts.keyAt(i);
            int color = Color.rgb(((key >> 10) & 31) << 3, ((key >> 5) & 31) << 3, (key & 31) << 3);
            ColorUtils.colorToHSL(color, hsl);
            float score = (1 - Math.abs(hsl[1] - targetS)) * 3 + (1 - Math.abs(hsl[2] - targetL)) * 6
                    + counts.valueAt(i) / (float) total;
            if (score > best) {
                best = score;
                bestColor = color;
            }
        }
        return bestColor;
    }
}
