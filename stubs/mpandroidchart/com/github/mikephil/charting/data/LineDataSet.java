// Stand-in replacement for MPAndroidChart (com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries of one line with how to draw it: colours, circles, fill, curve mode. */
public class LineDataSet implements ILineDataSet {
    public enum Mode {LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER}

    public final List<Entry> mEntries;
    public final String mLabel;
    public int mColor = Color.rgb(140, 234, 255);
    public boolean mHighlightEnabled = true;
    public boolean mDrawFilled = false;
    public int mFillColor = Color.rgb(140, 234, 255);
    public int mCircleColor = Color.rgb(140, 234, 255);
    public boolean mDrawCircles = true;
    public Mode mMode = Mode.LINEAR;
    public IFillFormatter mFillFormatter;

    public LineDataSet(List<Entry> yVals, String label) {
        mEntries = yVals == null ? new ArrayList<Entry>() : yVals;
        mLabel = label;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public IFillFormatter getFillFormatter() {
        return mFillFormatter;
    }

    /**
     * Null is stored as given, and the field starts null, unlike MPAndroidChart, which uses a
     * DefaultFillFormatter both by default and when given null.
     */
    public void setFillFormatter(IFillFormatter formatter) {
        mFillFormatter = formatter;
    }
}
