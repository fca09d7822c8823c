// Stand-in replacement for MPAndroidChart (com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

import java.util.List;

/**
 * A line chart drawn on a Canvas: left-axis labels and horizontal grid lines, the x axis with its
 * labels at the bottom (or top), each data set's line (straight or horizontally smoothed) with its
 * circles, optional fill, and the values above the points. With no data it shows the no-data text.
 */
public class LineChart extends View implements LineDataProvider {
    private LineData mData;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private boolean mDrawBorders = false;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * The legend and description are kept only for their settings and are never drawn here.
     * MPAndroidChart's LineChart draws both by default.
     */
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    private float dp(float v) {
        return v * mDensity;
    }

    private boolean hasEntries() {
        if (mData == null) return false;
        for (LineDataSet set : mData.mDataSets) if (!set.mEntries.isEmpty()) return true;
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.mDataSets) {
            for (Entry e : set.mEntries) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (mXAxis.mCustomAxisMin) xMin = mXAxis.mAxisMinimum;
        if (mAxisLeft.mCustomAxisMin) yMin = mAxisLeft.mAxisMinimum;
        else mAxisLeft.mAxisMinimum = yMin;
        float yRange = yMax - yMin;
        yMax += yRange == 0 ? 1 : yRange * 0.1f;
        if (xMax == xMin) xMax = xMin + 1;

        // content area
        mPaint.setTextSize(dp(mAxisLeft.mTextSize));
        int yLabels = mAxisLeft.mLabelCount;
        String[] yTexts = new String[yLabels];
        float leftLabelWidth = 0;
        // as wide as the widest of the axis's labels, so that each is drawn inside the view
        for (int i = 0; i < yLabels; i++) {
            yTexts[i] = mAxisLeft.getValueFormatter().getFormattedValue(yMin + (yMax - yMin) * i / (yLabels - 1));
            if (mAxisLeft.mEnabled) leftLabelWidth = Math.max(leftLabelWidth, mPaint.measureText(yTexts[i]) + dp(mAxisLeft.mXOffset));
        }
        mPaint.setTextSize(dp(mXAxis.mTextSize));
        float xLabelHeight = mXAxis.mEnabled ? mPaint.getFontSpacing() + dp(mXAxis.mYOffset) : 0;
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float left = getPaddingLeft() + leftLabelWidth;
        float right = getWidth() - getPaddingRight() - dp(mAxisRight.mXOffset);
        float top = getPaddingTop() + dp(15) + (xTop ? xLabelHeight : 0);
        float bottom = getHeight() - getPaddingBottom() - (xTop ? 0 : xLabelHeight);
        if (right <= left || bottom <= top) return;
        final float fxMin = xMin, fxMax = xMax, fyMin = yMin, fyMax = yMax;
        final float cl = left, cr = right, ct = top, cb = bottom;
        java.util.function.BiFunction<Float, Float, float[]> toPx = (x, y) -> new float[]{
                cl + (x - fxMin) / (fxMax - fxMin) * (cr - cl), cb - (y - fyMin) / (fyMax - fyMin) * (cb - ct)};

        // left axis: grid lines and labels
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yLabels; i++) {
            float value = yMin + (yMax - yMin) * i / (yLabels - 1);
            float y = toPx.apply(xMin, value)[1];
            if (mAxisLeft.mDrawGridLines) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1));
                mPaint.setColor(mAxisLeft.mGridColor);
                canvas.drawLine(left, y, right, y, mPaint);
            }
            if (mAxisLeft.mEnabled) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mAxisLeft.mTextColor);
                mPaint.setTextSize(dp(mAxisLeft.mTextSize));
                canvas.drawText(yTexts[i], left - dp(mAxisLeft.mXOffset), y + mPaint.getTextSize() / 3, mPaint);
            }
        }
        if (mAxisLeft.mDrawAxisLine) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mAxisLeft.mAxisLineColor);
            canvas.drawLine(left, top, left, bottom, mPaint);
        }
        // Only the right axis line is drawn; its labels and grid lines are not. In MPAndroidChart
        // the right axis shows labels by default.
        if (mAxisRight.mDrawAxisLine) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mAxisRight.mAxisLineColor);
            canvas.drawLine(right, top, right, bottom, mPaint);
        }

        // x axis: line, grid lines and labels
        float axisY = xTop ? top : bottom;
        if (mXAxis.mDrawAxisLine) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mXAxis.mAxisLineColor);
            canvas.drawLine(left, axisY, right, axisY, mPaint);
        }
        int xLabels;
        float step;
        if (mXAxis.mForceLabels) {
            xLabels = mXAxis.mLabelCount;
            step = (xMax - xMin) / (xLabels - 1);
        } else {
            step = Math.max(mXAxis.mGranularity, (xMax - xMin) / (mXAxis.mLabelCount - 1));
            xLabels = (int) Math.floor((xMax - xMin) / step) + 1;
        }
        mPaint.setTextSize(dp(mXAxis.mTextSize));
        for (int i = 0; i < xLabels; i++) {
            float value = xMin + step * i;
            float x = toPx.apply(value, yMin)[0];
            if (mXAxis.mDrawGridLines) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mXAxis.mGridColor);
                canvas.drawLine(x, top, x, bottom, mPaint);
            }
            if (!mXAxis.mEnabled) continue;
            String label = mXAxis.getValueFormatter().getFormattedValue(value);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.mTextColor);
            float width = mPaint.measureText(label);
            mPaint.setTextAlign(Paint.Align.CENTER);
            if (mXAxis.mAvoidFirstLastClipping) {
                if (x - width / 2 < 0) x = width / 2;
                if (x + width / 2 > getWidth()) x = getWidth() - width / 2;
            }
            float labelY = xTop ? top - dp(mXAxis.mYOffset) : bottom + dp(mXAxis.mYOffset) + mPaint.getTextSize();
            canvas.drawText(label, x, labelY, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        // lines, fill, circles and values
        for (LineDataSet set : mData.mDataSets) {
            List<Entry> entries = set.mEntries;
            if (entries.isEmpty()) continue;
            Path path = new Path();
            float[] prev = null;
            for (Entry e : entries) {
                float[] p = toPx.apply(e.getX(), e.getY());
                if (prev == null) path.moveTo(p[0], p[1]);
                else if (set.mMode == LineDataSet.Mode.HORIZONTAL_BEZIER || set.mMode == LineDataSet.Mode.CUBIC_BEZIER) {
                    // CUBIC_BEZIER gets the same horizontal midpoint control points as
                    // HORIZONTAL_BEZIER here. MPAndroidChart draws CUBIC_BEZIER with its own
                    // curve, shaped by the set's cubic intensity.
                    float mid = (prev[0] + p[0]) / 2;
                    path.cubicTo(mid, prev[1], mid, p[1], p[0], p[1]);
                } else if (set.mMode == LineDataSet.Mode.STEPPED) {
                    path.lineTo(p[0], prev[1]);
                    path.lineTo(p[0], p[1]);
                } else path.lineTo(p[0], p[1]);
                prev = p;
            }
            if (set.mDrawFilled) {
                float fillValue = set.mFillFormatter != null ? set.mFillFormatter.getFillLinePosition(set, this) : yMin;
                float fillY = toPx.apply(xMin, fillValue)[1];
                Path fill = new Path(path);
                fill.lineTo(toPx.apply(entries.get(entries.size() - 1).getX(), yMin)[0], fillY);
                fill.lineTo(toPx.apply(entries.get(0).getX(), yMin)[0], fillY);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.mFillColor);
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(set.mColor);
            canvas.drawPath(path, mPaint);
            for (Entry e : entries) {
                float[] p = toPx.apply(e.getX(), e.getY());
                if (set.mDrawCircles) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.mCircleColor);
                    canvas.drawCircle(p[0], p[1], dp(4), mPaint);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(p[0], p[1], dp(2), mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mData.mValueTextColor);
                mPaint.setTextSize(dp(mData.mValueTextSize));
                mPaint.setTextAlign(Paint.Align.CENTER);
                String value = mData.mValueFormatter.getFormattedValue(e.getY());
                float half = mPaint.measureText(value) / 2;
                // kept inside the view at its edges
                canvas.drawText(value, Math.max(half, Math.min(getWidth() - half, p[0])), p[1] - dp(6), mPaint);
            }
        }
    }
}
