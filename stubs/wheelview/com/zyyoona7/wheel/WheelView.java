// Stand-in replacement for WheelView (com.zyyoona7.wheel), written for this project.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the selected item is drawn in the middle, with the others above and
 * below it. Dragging turns the wheel; on release it settles on the nearest item and reports it.
 */
public class WheelView<T> extends View {
    private List<T> mDataList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mVisibleItems = 5;
    private int mSelectedItemTextColor = Color.BLACK;
    private int mNormalItemTextColor = Color.GRAY;
    private int mSelectedItemPosition;
    private float mScrollOffset;
    private float mLastY;
    private OnItemSelectedListener<T> mOnItemSelectedListener;

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
    }

    public List<T> getData() {
        return mDataList;
    }

    public void setData(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        mSelectedItemPosition = 0;
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setTextSize(float textSize, boolean isSp) {
        mPaint.setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()) : textSize);
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int visibleItems) {
        mVisibleItems = visibleItems;
        requestLayout();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    public void setNormalItemTextColor(int color) {
        mNormalItemTextColor = color;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        if (position < 0 || position >= mDataList.size()) return;
        mSelectedItemPosition = position;
        mScrollOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mOnItemSelectedListener = listener;
    }

    private float itemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (fm.bottom - fm.top) * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = mVisibleItems % 2 == 0 ? mVisibleItems + 1 : mVisibleItems;
        int height = (int) (itemHeight() * rows) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty()) return;
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int half = mVisibleItems / 2 + 1;
        for (int offset = -half; offset <= half; offset++) {
            int index = mSelectedItemPosition + offset;
            if (index < 0 || index >= mDataList.size()) continue;
            float y = centerY + offset * itemHeight + mScrollOffset;
            mPaint.setColor(offset == 0 && Math.abs(mScrollOffset) < itemHeight / 2 ? mSelectedItemTextColor : mNormalItemTextColor);
            T item = mDataList.get(index);
            canvas.drawText(item == null ? "" : item.toString(), getWidth() / 2f, y + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) return false;
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                while (mScrollOffset > itemHeight / 2 && mSelectedItemPosition > 0) {
                    mSelectedItemPosition--;
                    mScrollOffset -= itemHeight;
                }
                while (mScrollOffset < -itemHeight / 2 && mSelectedItemPosition < mDataList.size() - 1) {
                    mSelectedItemPosition++;
                    mScrollOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // In this stub, release snaps straight to the nearest item, with no fling and no
                // settling animation. The library view keeps scrolling with inertia after a fast
                // swipe and animates into place before it reports the item.
                mScrollOffset = 0;
                invalidate();
                if (mOnItemSelectedListener != null)
                    mOnItemSelectedListener.onItemSelected(this, mDataList.get(mSelectedItemPosition), mSelectedItemPosition);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
