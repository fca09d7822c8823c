/*
 * Styles a ProgressBar through ProgressBinder: the constructor hands it the layout attributes, and
 * setHorizontalParams asks it to rebuild the bar's layers from two colors.
 */
package win.zwping.code.review;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.widget.binding.ProgressBinder;

/**
 * ProgressBar with colors and corner radius from p_circle_color, p_horizontal_background_color,
 * p_horizontal_progress_color, p_horizontal_secondary_progress_color, p_horizontal_radius
 * (ProgressBinder).
 */
public class PProgressBar extends ProgressBar {

    public final ProgressBinder binder = new ProgressBinder();

    public PProgressBar(Context context) {
        this(context, null);
    }

    public PProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public PProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binder.init(this, attrs);
    }

    /** Horizontal bar in these background and progress colors. */
    public PProgressBar setHorizontalParams(int backgroundColor, int progressColor) {
        // The last two arguments are passed as 0.
        binder.applyLayers(backgroundColor, progressColor, 0, 0);
        return this;
    }
}
