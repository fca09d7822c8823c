// Stand-in replacement for Spotlight (com.takusemba.spotlight), written for this project.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/** The hole cut in the overlay around a target. */
public interface Shape {
    void draw(Canvas canvas, PointF point, Paint paint);
}
