// Stand-in replacement for MPAndroidChart (com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The line data sets of a chart and how their values are written. */
public class LineData {
    public final List<LineDataSet> mDataSets = new ArrayList<>();
    public int mValueTextColor = Color.BLACK;
    public float mValueTextSize = 9f;
    public ValueFormatter mValueFormatter = new ValueFormatter();

    public LineData(ILineDataSet... dataSets) {
        // Each set is cast to LineDataSet, so any other ILineDataSet throws ClassCastException;
        // MPAndroidChart's LineData accepts any ILineDataSet.
        for (ILineDataSet set : Arrays.asList(dataSets)) mDataSets.add((LineDataSet) set);
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    /** Text size in dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }
}
