// Stand-in replacement for Spotlight (com.takusemba.spotlight), written for this project.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

/** One step of the tour: a point (the centre of a view), the hole shape and a view laid over all. */
public class CustomTarget {
    private final View pointView;
    private final Shape shape;
    private final View overlay;

    private CustomTarget(View pointView, Shape shape, View overlay) {
        this.pointView = pointView;
        this.shape = shape;
        this.overlay = overlay;
    }

    /** Centre of the target view on screen. */
    public PointF getPoint() {
        // The point is read from the view on every call, so the hole follows the view; the
        // library's builder takes the point once, when setPoint is called.
        int[] location = new int[2];
        pointView.getLocationInWindow(location);
        return new PointF(location[0] + pointView.getWidth() / 2f, location[1] + pointView.getHeight() / 2f);
    }

    public Shape getShape() {
        return shape;
    }

    public View getOverlay() {
        return overlay;
    }

    public static class Builder {
        private View pointView;
        private Shape shape = new Circle(100f);
        private View overlay;

        public Builder(Activity context) {
        }

        public Builder setPoint(View view) {
            pointView = view;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public CustomTarget build() {
            return new CustomTarget(pointView, shape, overlay);
        }
    }
}
