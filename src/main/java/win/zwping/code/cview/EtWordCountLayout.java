/*
 * Shows a character counter in the bottom-right corner of a RelativeLayout whose only child is a
 * PEditText with a non-zero max length. Styling comes from XML attributes read once in the
 * constructor. Each measure pass re-checks those conditions, styles and adds countView, writes the
 * current count and registers textWatcher on the field. After that, textWatcher rewrites the
 * counter after every edit, as "count/max" or just "count", using the inputEditText reference that
 * the check stores.
 */
package win.zwping.code.cview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import lib.code.core.utils.DensityUtils;
import lib.core.common.util.StringUtils;
import toolkit.base.code.view.listener.TextWatcherAdapter;

import win.zwping.code.R;
import win.zwping.code.review.PEditText;
import win.zwping.code.review.PTextView;

/**
 * Description : <P> 输入框 输入字统计
 * <p>
 */
public class EtWordCountLayout extends RelativeLayout {

    public PEditText inputEditText;
    public PTextView countView;
    public RelativeLayout.LayoutParams countLayoutParams;

    /**
     * 输入字数显示开关
     */
    public boolean inputCountEnable;
    /**
     * When true the counter shows only the typed length, without the "/max" suffix.
     */
    public boolean singleInputCountEnable;

    public float countTextSize;
    public int countTextColor;

    public float countOffBottom;
    public float countOffRight;

    public EtWordCountLayout(Context context) {
        this(context, null);
    }

    public EtWordCountLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EtWordCountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public final void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EtWordCountLayout);
        try {
            inputCountEnable = a.getBoolean(R.styleable.EtWordCountLayout_p_inputCountEnable, true);
            singleInputCountEnable = a.getBoolean(R.styleable.EtWordCountLayout_p_singleInputCountEnable, false);
            // getDimension returns pixels, so the defaults are 5dp for both offsets and 10sp for
            // the text size, converted to pixels.
            countOffBottom = a.getDimension(R.styleable.EtWordCountLayout_p_countOffBottom, DensityUtils.dp2px(getContext(), 5.0F));
            countOffRight = a.getDimension(R.styleable.EtWordCountLayout_p_countOffRight, DensityUtils.dp2px(getContext(), 5.0F));
            countTextSize = a.getDimension(R.styleable.EtWordCountLayout_p_countTextSize, DensityUtils.sp2px(getContext(), 10.0F));
            countTextColor = a.getColor(R.styleable.EtWordCountLayout_p_countTextColor, Color.DKGRAY);
        } finally {
            a.recycle();
        }
        countView = new PTextView(getContext());
        // The counter fills the parent, so the text is placed in the corner by the gravity set in
        // onMeasure rather than by the view's size.
        countLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private boolean getWordCountEnable() {
        // The && chain short-circuits, so the assignment inside the condition stores the child in
        // inputEditText only after the child count and type checks pass. A max length of 0 turns
        // the counter off.
        return inputCountEnable && getChildCount() == 1 && getChildAt(0) instanceof PEditText
                && StringUtils.isNotEmpty(inputEditText = (PEditText) getChildAt(0)) && inputEditText.getMaxLength() != 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getWordCountEnable()){
            countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            countView.setLayoutParams(countLayoutParams);
            countView.setGravity(Gravity.END | Gravity.BOTTOM);
            // countTextSize already holds pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            countView.setTextSize(TypedValue.COMPLEX_UNIT_PX,countTextSize);
            countView.setTextColor(countTextColor);
            // Right and bottom padding are set from the view's own edge positions plus
            // countOffRight and countOffBottom, which moves the text in from the corner.
            countView.setPadding(countView.getPaddingLeft(), countView.getTop(),
                    countView.getRight()+(int)countOffRight, countView.getBottom()+(int)countOffBottom);
            addView(countView);
            // For example, 3 characters with a max length of 20 show "3/20", or "3" when
            // singleInputCountEnable is set.
            countView.setText(inputEditText.getText().length()+(singleInputCountEnable? "":("/"+inputEditText.getMaxLength())));
            inputEditText.addTextChangedListener(textWatcher);
        }
    }

    public TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable editable) {
            // Checked on every edit, so clearing the public flag later stops updates but leaves
            // the last count shown.
            if (!inputCountEnable)
                return;
            //显示数量
            countView.setText(editable.length()+(singleInputCountEnable? "":("/"+inputEditText.getMaxLength())));
        }
    };
}
