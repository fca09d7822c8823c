// Stand-in replacement for MPAndroidChart (com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: its line, grid lines, labels (count and formatter) and an optional fixed minimum. */
public abstract class AxisBase extends ComponentBase {
    public int mGridColor = Color.GRAY;
    public int mAxisLineColor = Color.GRAY;
    public boolean mDrawGridLines = true;
    public boolean mDrawAxisLine = true;
    /**
     * This is always applied as the smallest label step, even when setGranularity was never
     * called. In MPAndroidChart the granularity takes effect only after setGranularity turns it
     * on.
     */
    public float mGranularity = 1f;
    public int mLabelCount = 6;
    public boolean mForceLabels = false;
    public boolean mCustomAxisMin = false;
    public float mAxisMinimum = 0f;
    public ValueFormatter mValueFormatter;

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    /** Smallest step between labels when their count is not forced. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** Number of labels; with force they are spread evenly from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public ValueFormatter getValueFormatter() {
        if (mValueFormatter == null) mValueFormatter = new ValueFormatter();
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }
}
