/*
 * Hands the layout attributes to SeekBarBinder at construction; the public binder is the way to
 * configure the bar afterwards.
 */
package win.zwping.code.review;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.widget.binding.SeekBarBinder;

/** SeekBar joined to its SeekBarBinder. */
public class PSeekBar extends AppCompatSeekBar {

    public final SeekBarBinder binder = new SeekBarBinder();

    public PSeekBar(Context context) {
        this(context, null);
    }

    public PSeekBar(Context context, AttributeSet attrs) {
        // Uses AppCompat's seekBarStyle theme attribute, as AppCompatSeekBar does.
        this(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
    }

    public PSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binder.init(this, attrs);
    }
}
