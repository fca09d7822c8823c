// Stand-in replacement for Spotlight (com.takusemba.spotlight), written for this project.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.takusemba.spotlight.target.CustomTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * A guided tour over an activity: a coloured overlay across the window with a hole around the current
 * target and the target's own view on top. Targets are shown in order; closing the last one (or the
 * whole spotlight) removes the overlay.
 */
public class Spotlight {
    private final Activity mActivity;
    private final List<CustomTarget> mTargets = new ArrayList<>();
    private int mOverlayColor = 0x60000000;
    private long mDuration = 1000;
    private TimeInterpolator mAnimation = new DecelerateInterpolator(2f);
    private boolean mClosedOnTouchedOutside = true;
    private SpotlightView mView;
    private int mCurrent = -1;

    private Spotlight(Activity activity) {
        mActivity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /** Colour resource of the overlay. */
    public Spotlight setOverlayColor(int overlayColor) {
        mOverlayColor = ContextCompat.getColor(mActivity, overlayColor);
        return this;
    }

    public Spotlight setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        mAnimation = animation;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        mClosedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public Spotlight setTargets(List<? extends CustomTarget> targets) {
        mTargets.clear();
        mTargets.addAll(targets);
        return this;
    }

    public void start() {
        if (mTargets.isEmpty()) return;
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        mView = new SpotlightView(mActivity);
        mView.setOnClickListener(v -> {
            if (mClosedOnTouchedOutside) closeCurrentTarget();
        });
        decor.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mView.setAlpha(0f);
        mView.animate().alpha(1f).setDuration(mDuration).setInterpolator(mAnimation).start();
        showTarget(0);
    }

    private void showTarget(int index) {
        mCurrent = index;
        // Switching targets redraws the hole at once; the library animates the hole shut and open
        // with the duration and interpolator, which here only fade the overlay in and out.
        mView.removeAllViews();
        CustomTarget target = mTargets.get(index);
        if (target.getOverlay() != null) {
            View overlay = target.getOverlay();
            if (overlay.getParent() instanceof ViewGroup) ((ViewGroup) overlay.getParent()).removeView(overlay);
            mView.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mView.invalidate();
    }

    /** Moves on to the next target, or ends the tour after the last one. */
    public void closeCurrentTarget() {
        if (mView == null) return;
        if (mCurrent + 1 < mTargets.size()) showTarget(mCurrent + 1);
        else closeSpotlight();
    }

    public void closeSpotlight() {
        if (mView == null) return;
        final View view = mView;
        mView = null;
        view.animate().alpha(0f).setDuration(mDuration).setInterpolator(mAnimation)
                .withEndAction(() -> {
                    if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                }).start();
    }

    private class SpotlightView extends FrameLayout {
        private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SpotlightView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(mOverlayColor);
            if (mCurrent >= 0 && mCurrent < mTargets.size()) {
                CustomTarget target = mTargets.get(mCurrent);
                int[] origin = new int[2];
                getLocationInWindow(origin);
                android.graphics.PointF point = target.getPoint();
                point.offset(-origin[0], -origin[1]);
                target.getShape().draw(canvas, point, mHolePaint);
            }
        }
    }
}
