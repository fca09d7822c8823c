/*
 * Styles a PProgressBar from XML attributes: it tints the indeterminate drawable and builds a
 * horizontal progress drawable from up to three rounded, colored layers. init stores the view
 * first, because setIndeterminateTint and applyLayers both act on it. animateProgress moves the
 * bar to a new value over time.
 */
package app.widget.binding;

import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import win.zwping.code.R;
import win.zwping.code.review.PProgressBar;

/**
 * Description：进度条绑定器
 */
public class ProgressBinder extends app.lib.core.base.BaseBinder<ProgressBinder, PProgressBar> {

    /**
     * 创建圆角drawable
     *
     * @param color  颜色
     * @param radius 圆角半径
     */
    public final Drawable createRoundedDrawable(int color, int radius) {
        // Without a shape a ShapeDrawable fills its whole bounds, so a zero radius gives square
        // corners; the eight values are the x and y radii of each of the four corners.
        ShapeDrawable drawable = new ShapeDrawable();
        if (radius != 0) {
            drawable.setShape(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        }
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * 解析属性并应用
     */
    public ProgressBinder init(PProgressBar view, AttributeSet attributeSet) {
        this.view = view;
        // radius starts at 0 so the no-attribute path keeps a value; the three colors are assigned
        // in both branches.
        int backgroundColor, progressColor, secondaryColor, radius = 0;
        if (attributeSet != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.PProgressBar);
            try {
                setIndeterminateTint(a.getColor(R.styleable.PProgressBar_p_circle_color, 0));
                backgroundColor = a.getColor(R.styleable.PProgressBar_p_horizontal_background_color, 0);
                progressColor = a.getColor(R.styleable.PProgressBar_p_horizontal_progress_color, 0);
                secondaryColor = a.getColor(R.styleable.PProgressBar_p_horizontal_secondary_progress_color, 0);
                radius = a.getDimensionPixelSize(R.styleable.PProgressBar_p_horizontal_radius, 0);
            } finally {
                a.recycle();
            }
        } else {
            // All-zero colors make applyLayers add no layers and return early, leaving the bar's
            // current drawable in place.
            backgroundColor = progressColor = secondaryColor = 0;
        }
        applyLayers(backgroundColor, progressColor, secondaryColor, radius);
        return this;
    }

    /**
     * 设置进度背景
     */
    public void applyLayers(int backgroundColor, int progressColor, int secondaryColor,
                            int radius) {
        // A color of 0 drops that layer, so fully transparent cannot be chosen. LayerDrawable
        // draws in list order, so progress is drawn over the secondary layer.
        List<LayerEntry> layers = new ArrayList<>();
        if (backgroundColor != 0)
            layers.add(new LayerEntry(android.R.id.background, createRoundedDrawable(backgroundColor, radius)));
        if (secondaryColor != 0)
            layers.add(new LayerEntry(android.R.id.secondaryProgress, new ClipDrawable(createRoundedDrawable(secondaryColor, radius), Gravity.START, ClipDrawable.HORIZONTAL)));
        if (progressColor != 0)
            layers.add(new LayerEntry(android.R.id.progress, new ClipDrawable(createRoundedDrawable(progressColor, radius), Gravity.START, ClipDrawable.HORIZONTAL)));
        if (layers.size() == 0) return;
        Drawable[] drawables = new Drawable[layers.size()];
        for (int i = 0; i < layers.size(); i++)
            drawables[i] = layers.get(i).drawable;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // Ids are set by index in the order the drawables were added, so ProgressBar can find each
        // layer; for example, with no secondary color, index 0 is background and index 1 is
        // progress.
        for (int i = 0; i < layers.size(); i++)
            layerDrawable.setId(i, layers.get(i).layerId);
        view.setProgressDrawable(layerDrawable);
    }

    /**
     * 圆进度条颜色
     */
    public void setIndeterminateTint(int color) {
        // Zero means unset and leaves the default tint.
        if (color != 0) androidx.core.graphics.drawable.DrawableCompat.setTint(view.getIndeterminateDrawable(), color);
    }


    /**
     * 动画移动到指定进度
     */
    public void animateProgress(int value, int duration){
        // Starts from the bar's progress read at call time; for example, from 20 to 80 with
        // duration 300 the value counts up over 300 ms and each update is written back with
        // setProgress.
        ValueAnimator animator = ValueAnimator.ofInt(view.getProgress(), value);
        animator.setDuration(duration);
        animator.start();
        animator.addUpdateListener(animation -> {
            int elapsedValue = (int) animation.getAnimatedValue();
            view.setProgress(elapsedValue);
        });
    }


    /**
     * Pairs a layer id with its drawable so the ids and drawables stay aligned by index when the
     * LayerDrawable is built.
     */
    public class LayerEntry {
        public int layerId;
        public Drawable drawable;

        public LayerEntry(int layerId, Drawable drawable) {
            this.layerId = layerId;
            this.drawable = drawable;
        }
    }
}
