package win.zwping.code.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import win.zwping.code.R;
import win.zwping.code.review.PImageView;
import win.zwping.code.review.PTextView;

/** Empty state: an image above a title ("暂无数据" unless p_title says otherwise). */
public class EmptyView extends LinearLayout {

    private final PImageView emptyPiv;
    private final PTextView titlePtv;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        emptyPiv = new PImageView(context);
        addView(emptyPiv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titlePtv = new PTextView(context);
        titlePtv.setTextColor(Color.GRAY);
        titlePtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titlePtv.setGravity(Gravity.CENTER);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.topMargin = pad / 4;
        addView(titlePtv, tp);
        titlePtv.setText("暂无数据");
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
            try {
                CharSequence t = a.getText(R.styleable.EmptyView_p_title);
                if (t != null) titlePtv.setText(t);
                int res = a.getResourceId(R.styleable.EmptyView_p_empty_img, 0);
                if (res != 0) setEmptyResId(res);
            } finally {
                a.recycle();
            }
        }
    }

    public EmptyView setEmptyResId(int resId) {
        emptyPiv.setImageResource(resId);
        return this;
    }

    public EmptyView setTitle(CharSequence title) {
        titlePtv.setText(title);
        return this;
    }

    public EmptyView setContent(CharSequence title) { return setTitle(title); }
    public EmptyView setHint(CharSequence title) { return setTitle(title); }
    public EmptyView setMessage(CharSequence title) { return setTitle(title); }
    public EmptyView setLoadingText(CharSequence title) { return setTitle(title); }
    public EmptyView setText(CharSequence title) { return setTitle(title); }

    public EmptyView setLyBg(int color) {
        setBackgroundColor(color);
        return this;
    }
}
