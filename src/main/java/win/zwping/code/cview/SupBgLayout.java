/*
 * Clips a ConstraintLayout's background and children to a circle, a rounded rectangle with one
 * radius, or a rectangle with its own radius per corner, and can stroke a border along the same
 * outline. initView reads the attributes and must create paint, clipPath and contentRect before
 * any size or draw callback uses them. onSizeChanged and dispatchDraw rebuild clipPath from the
 * view size and padding. draw clips the background inside an offscreen layer. dispatchDraw draws
 * the children into a layer, then drawBorder paints the border and erases everything outside the
 * shape using Porter-Duff modes.
 */
package win.zwping.code.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import lib.code.core.utils.DensityUtils;

import win.zwping.code.R;

/**
 * 设置背景、圆角、角/边单独设置圆角、边 的布局
 */
public class SupBgLayout extends ConstraintLayout {

    public Path clipPath;
    public RectF contentRect;
    public Paint paint;

    /**
     * Holds x/y radius pairs for the top-left, top-right, bottom-right and bottom-left corners,
     * which is the order Path.addRoundRect expects.
     */
    public float[] cornerRadii = new float[8];
    public float radius;
    /**
     * Treated as false when null. When true it takes priority over radius and cornerRadii.
     */
    public Boolean circle;
    public int borderColor;
    public float borderWidth;

    public SupBgLayout(Context context) {
        this(context, null);
    }

    public SupBgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupBgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.contentRect.set(0, 0, w, h);
        updateClipPath();
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer keeps the clip from touching anything outside this view. restore()
        // merges it back.
        canvas.saveLayer(this.contentRect, null, Canvas.ALL_SAVE_FLAG);

        // On API 26 and up the single-argument clipPath intersects with the current clip. Older
        // versions replace it with the path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipPath(clipPath);
        } else {
            canvas.clipPath(clipPath, Region.Op.REPLACE);
        }

        // Runs inside the clip, so the background drawable is cut to the shape.
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on every child draw pass, so shape fields or padding changed after
        // sizing take effect at the next draw.
        this.updateClipPath();
        canvas.saveLayer(contentRect, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        this.drawBorder(canvas);
        canvas.restore();
    }

    public final void updateClipPath() {
        if (contentRect.left == 0f && contentRect.bottom == 0f && contentRect.right == 0f && contentRect.top == 0f) {
            contentRect.set(0, 0, getWidth(), getHeight());
        }
        int ow = getWidth();
        int oh = getHeight();
        // The shape area is the view minus its padding. For example, 200x100 with padding 10 gives
        // (10,10,190,90).
        contentRect.set(getPaddingLeft(), getPaddingTop(), ow - getPaddingRight(), oh - getPaddingBottom());
        clipPath.reset();
        if (circle != null && circle) {
            // Integer division runs before the float conversion, so a width of 201 puts the center
            // at 100. The circle stays centered on the whole view, and its radius is half the
            // smaller padded side: 40 in the example above.
            float centerX = ow / 2;
            float centerY = oh / 2;
            float radius = Math.min(contentRect.width(), contentRect.height()) / 2;
            clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        } else {
            // A positive radius overrides the per-corner values.
            if (this.radius > 0) {
                clipPath.addRoundRect(contentRect, this.radius, this.radius, Path.Direction.CW);
            } else {
                clipPath.addRoundRect(contentRect, cornerRadii, Path.Direction.CW);
            }
        }
    }

    public final void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            //擦除path内画的背景
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(Color.WHITE);
            canvas.drawPath(clipPath, paint);
            //path重新画边框
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            canvas.drawPath(clipPath, paint);
        }
        // Pixels outside the shape are removed next. Up to API 27, a DST_IN fill keeps only what
        // lies inside the path. Later versions instead use DST_OUT to erase a rectangle minus the
        // path.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        if (Build.VERSION.SDK_INT <= 27) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(clipPath, paint);
        } else {
            // 把path内的子控件画成自定义的背景形状
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path path = new Path();
            // The rectangle starts at the origin and uses contentRect's width and height.
            path.addRect(0, 0, (int) this.contentRect.width(), (int) contentRect.height(), Path.Direction.CW);
            path.op(clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(path, paint);
        }
    }

    public final void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SupBgLayout);
            try {
                int tl_radius = array.getDimensionPixelSize(R.styleable.SupBgLayout_p_top_left_radius, 0);
                int tr_radius = array.getDimensionPixelSize(R.styleable.SupBgLayout_p_top_right_radius, 0);
                int br_radius = array.getDimensionPixelSize(R.styleable.SupBgLayout_p_bottom_right_radius, 0);
                int bl_radius = array.getDimensionPixelSize(R.styleable.SupBgLayout_p_bottom_left_radius, 0);

                // Each corner gets the same x and y radius, so the corners are circular arcs.
                cornerRadii[0] = cornerRadii[1] = tl_radius;
                cornerRadii[2] = cornerRadii[3] = tr_radius;
                cornerRadii[4] = cornerRadii[5] = br_radius;
                cornerRadii[6] = cornerRadii[7] = bl_radius;

                this.radius = array.getDimensionPixelSize(R.styleable.SupBgLayout_p_radius, 0);
                this.circle = array.getBoolean(R.styleable.SupBgLayout_p_circle, false);
                this.borderColor = array.getColor(R.styleable.SupBgLayout_p_border_color, Color.TRANSPARENT);
                // With no border color given, the width defaults to 0 and no border is drawn.
                // Otherwise it defaults to 1dp.
                this.borderWidth = array.getDimensionPixelSize(R.styleable.SupBgLayout_p_border_width, this.borderColor == Color.TRANSPARENT ? 0 : DensityUtils.dp2px(getContext(), 1f));
            } finally {
                array.recycle();
            }
        }
        // With a background, even a transparent one, the view goes through draw(), so the clipping
        // there also applies when no background was set.
        if (getBackground() == null) setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        clipPath = new Path();
        contentRect = new RectF();
    }
}
