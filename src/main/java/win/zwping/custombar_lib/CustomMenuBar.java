/*
 * A settings-style row that inflates an icon, a title, a content edit field, a "more" indicator
 * and a bottom line into itself. initAttributes reads XML attributes into fields with defaults,
 * then runs six apply steps in a fixed order, each pushing one group of fields onto its views. The
 * content field is either read-only display or editable input, and input mode hides the more
 * indicator. An optional input type, length limit and set of allowed characters are applied at the
 * end of applyContent. Public setters and getters work on the views afterwards, mostly without
 * updating the fields.
 */
package win.zwping.custombar_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import win.zwping.custombar_lib.cview.BeelineView;
import win.zwping.custombar_lib.cview.MoreView;
import win.zwping.custombar_lib.review.CustomEt;

public class CustomMenuBar extends RelativeLayout {
    protected RelativeLayout menuLayout;
    protected RelativeLayout contentLayout;
    protected ImageView iconView;
    protected TextView titleView;
    protected CustomEt contentEt;
    protected MoreView moreView;
    /* Padding */
    private int paddingLeft, paddingRight;
    /* Icon */
    private int iconRes, iconWidth;
    private boolean iconVisible;
    /* More */
    private boolean moreVisible;
    private int moreWidth;
    private int moreColor;
    /**
     * Passed unchanged to MoreView.setDirectionAndColor; it is 2 when the attribute is absent.
     */
    private int moreDirection;
    /* Title */
    private String titleText;
    private boolean titleVisible;
    private float titleSize;
    private int titlePaddingLeft, titlePaddingRight;
    private int titleColor;
    /* Content */
    private String contentText, contentHintText;
    private float contentSize;
    private int contentColor;
    private int contentPaddingLeft, contentPaddingRight;
    private int contentHintColor;
    private boolean contentVisible;
    /**
     * True makes the content editable and hides the more indicator. False shows the content
     * disabled as plain text, with 4dp of extra padding on each side.
     */
    private boolean contentInput;
    /**
     * Codes 1 to 5 are mapped to Android input types in applyContent; 0 or any other value leaves
     * the type unchanged.
     */
    private int inputType;
    /**
     * A value of 0 means no length filter.
     */
    private int maxLength;
    private String digits;
    /* Bottom line */
    private boolean bottomLineVisible;
    private int bottomLineColor;
    protected BeelineView bottomLineView;

    public CustomMenuBar(Context context) {
        super(context);
        // Without attributes every boolean is false and every number is 0. So the icon, more view,
        // title, content and bottom line all end up hidden, and the content layout gets no
        // padding.
        initAttributes(null);
    }

    public CustomMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CustomMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomMenuBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        inflate(getContext(), R.layout.bar_menu, this);
        menuLayout = findViewById(R.id.menu_layout);
        contentLayout = findViewById(R.id.content_rl);
        iconView = findViewById(R.id.icon_iv);
        moreView = findViewById(R.id.more_iv);
        titleView = findViewById(R.id.title_tv);
        contentEt = findViewById(R.id.content_et);
        bottomLineView = findViewById(R.id.bottom_line_v);

        if (attrs != null) {
            final TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.CustomMenuBar);
            try {
                paddingLeft = attr.getDimensionPixelSize(R.styleable.CustomMenuBar_menu_padding_left, DensityUtils.dpToPx(getContext(), 12));
                paddingRight = attr.getDimensionPixelSize(R.styleable.CustomMenuBar_menu_padding_right, DensityUtils.dpToPx(getContext(), 12));

                // -1 marks no icon, and applyIcon then keeps the layout's image.
                iconRes = attr.getResourceId(R.styleable.CustomMenuBar_menu_icon_resource, -1);
                iconWidth = attr.getDimensionPixelSize(R.styleable.CustomMenuBar_menu_icon_width, 0);
                iconVisible = attr.getBoolean(R.styleable.CustomMenuBar_menu_icon_visibility, true);

                moreVisible = attr.getBoolean(R.styleable.CustomMenuBar_menu_more_visibility, true);
                moreWidth = attr.getDimensionPixelSize(R.styleable.CustomMenuBar_menu_more_width, DensityUtils.dpToPx(getContext(), 12));
                moreColor = attr.getColor(R.styleable.CustomMenuBar_menu_more_color, Color.LTGRAY);
                moreDirection = attr.getInt(R.styleable.CustomMenuBar_menu_more_direction, 2);

                titleText = attr.getString(R.styleable.CustomMenuBar_menu_title_text);
                titleSize = attr.getDimension(R.styleable.CustomMenuBar_menu_title_size, DensityUtils.spToPx(getContext(), 15));
                titlePaddingLeft = attr.getDimensionPixelSize(R.styleable.CustomMenuBar_menu_title_padding_left, 0);
                titlePaddingRight = attr.getDimensionPixelSize(R.styleable.CustomMenuBar_menu_title_padding_right, 0);
                titleColor = attr.getColor(R.styleable.CustomMenuBar_menu_title_color, Color.BLACK);
                titleVisible = attr.getBoolean(R.styleable.CustomMenuBar_menu_title_visibility, true);

                contentText = attr.getString(R.styleable.CustomMenuBar_menu_content_text);
                contentHintText = attr.getString(R.styleable.CustomMenuBar_menu_content_hint_text);
                contentSize = attr.getDimension(R.styleable.CustomMenuBar_menu_content_size, DensityUtils.spToPx(getContext(), 15));
                contentColor = attr.getColor(R.styleable.CustomMenuBar_menu_content_color, Color.BLACK);
                contentPaddingLeft = attr.getDimensionPixelSize(R.styleable.CustomMenuBar_menu_content_padding_left, DensityUtils.dpToPx(getContext(), 6));
                contentPaddingRight = attr.getDimensionPixelSize(R.styleable.CustomMenuBar_menu_content_padding_right, DensityUtils.dpToPx(getContext(), 4));
                contentHintColor = attr.getColor(R.styleable.CustomMenuBar_menu_content_hint_color, 0xFF999999);
                contentVisible = attr.getBoolean(R.styleable.CustomMenuBar_menu_content_visibility, true);
                contentInput = attr.getBoolean(R.styleable.CustomMenuBar_menu_content_input, false);
                inputType = attr.getInt(R.styleable.CustomMenuBar_inputType, 0);
                maxLength = attr.getInt(R.styleable.CustomMenuBar_maxLength, 0);
                digits = attr.getString(R.styleable.CustomMenuBar_digits);

                bottomLineVisible = attr.getBoolean(R.styleable.CustomMenuBar_menu_bottom_line_visibility, true);
                bottomLineColor = attr.getColor(R.styleable.CustomMenuBar_menu_bottom_line_color, 0xFFDEDEDE);
            } finally {
                attr.recycle();
            }
        }
        // Order matters: applyMore may set contentPaddingRight to 0. applyContent then reads that
        // field and, whenever content is visible, overwrites the padding applyMore gave contentEt.
        applyPadding();
        applyIcon();
        applyMore();
        applyTitle();
        applyContent();
        applyBottomLine();
    }

    private void applyPadding() {
        contentLayout.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    private void applyIcon() {
        if (iconVisible) {
            iconView.setVisibility(VISIBLE);
            if (iconRes != -1) iconView.setImageResource(iconRes);
            DensityUtils.setViewSize(iconView, iconWidth, 0);
        } else iconView.setVisibility(GONE);
    }

    private void applyMore() {
        // The more indicator shows only when it is enabled and the content is not editable.
        // Otherwise the right content padding field is zeroed. For example, with the default
        // 6dp/4dp, input mode gives contentEt 6dp left and 0 right, and display mode gives 10dp
        // left and 4dp right.
        if (moreVisible && !contentInput) {
            moreView.setVisibility(VISIBLE);
            DensityUtils.setViewSize(moreView, moreWidth, moreWidth);
            moreView.setDirectionAndColor(moreDirection, moreColor);
        } else {
            moreView.setVisibility(GONE);
            contentPaddingRight = 0;
            contentEt.setPadding(
                    contentInput ? contentPaddingLeft : (contentPaddingLeft + DensityUtils.dpToPx(getContext(), 4)),
                    0,
                    contentInput ? contentPaddingRight : (contentPaddingRight + DensityUtils.dpToPx(getContext(), 4)),
                    0);
        }
    }

    private void applyTitle() {
        if (titleVisible) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(titleText);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setPadding(titlePaddingLeft, 0, titlePaddingRight, 0);
            titleView.setTextColor(titleColor);
        } else titleView.setVisibility(GONE);
    }

    private void applyContent() {
        if (contentVisible) {
            contentEt.setVisibility(VISIBLE);
            // The flag is copied onto the edit field as well as used below. A non-input field is
            // disabled and gets no key listener or text input type here.
            contentEt.inputEnabled = contentInput;
            if (contentInput) {// 为了文本还是输入
                contentEt.setKeyListener(TextKeyListener.getInstance());
                contentEt.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            contentEt.setEnabled(contentInput);
            contentEt.setText(contentText);
            contentEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
            // Display mode adds 4dp per side. With the defaults and the more indicator visible,
            // that is 10dp left and 8dp right. Input mode always hid the indicator, so it gives
            // 6dp and 0.
            contentEt.setPadding(
                    contentInput ? contentPaddingLeft : (contentPaddingLeft + DensityUtils.dpToPx(getContext(), 4)),
                    0,
                    contentInput ? contentPaddingRight : (contentPaddingRight + DensityUtils.dpToPx(getContext(), 4)),
                    0);
            contentEt.setTextColor(contentColor);
            contentEt.setHint(contentHintText);
            contentEt.setHintTextColor(contentHintColor);
            /* 输入字符限制 */
            switch (inputType) {
                case 1:
                    setMContentInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
                    break;
                case 2:
                    setMContentInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case 3:
                    setMContentInput(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 4:
                    setMContentInput(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case 5:
                    setMContentInput(InputType.TYPE_CLASS_PHONE);
                    break;
            }
            // Both helpers skip their defaults: a maxLength of 0 adds no filter, and a null or
            // empty digits string keeps the current key listener.
            setMContentMaxLength(maxLength);
            setMContentDigits(digits);
        } else contentEt.setVisibility(GONE);
    }

    private void applyBottomLine() {
        bottomLineView.setVisibility(bottomLineVisible ? VISIBLE : GONE);
        // The color is set even when the line is hidden, so showing it later needs no recolor.
        bottomLineView.setColor(bottomLineColor);
    }

    public String getTitle() {
        // Returns the view's text trimmed of surrounding whitespace, not the titleText field.
        return titleView.getText().toString().trim();
    }

    public CustomMenuBar setTitle(CharSequence title) {
        // Updates only the view; titleText keeps its XML value.
        titleView.setText(title);
        return this;
    }

    public CustomMenuBar setContent(CharSequence content) {
        contentEt.setText(content);
        return this;
    }

    public String getContent() {
        return contentEt.getText().toString().trim();
    }

    public String getVisibleContent() {
        // Checks only this bar's own visibility, not its parents'. Returns null for INVISIBLE or
        // GONE.
        if (getVisibility() == VISIBLE) return contentEt.getText().toString().trim();
        return null;
    }

    public boolean getContentInputState() {
        return contentInput;
    }

    public ImageView getIconIv() {
        return iconView;
    }

    public TextView getTitleTv() {
        return titleView;
    }

    public CustomEt getContentEt() {
        return contentEt;
    }

    public MoreView getMoreV() {
        return moreView;
    }

    /**
     * Applies dp padding to the content layout without changing the paddingLeft or paddingRight
     * fields.
     */
    public CustomMenuBar setContentLayoutPadding(float LeftDp, float rightDp) {
        this.contentLayout.setPadding(
                DensityUtils.dpToPx(getContext(), LeftDp), 0,
                DensityUtils.dpToPx(getContext(), rightDp), 0);
        return this;
    }

    public CustomMenuBar setTitleColor(int titleColor) {
        // Takes a color resource id, not a color value, and resolves it through
        // ContextCompat.getColor before storing and applying it.
        this.titleColor = ContextCompat.getColor(getContext(), titleColor);
        this.titleView.setTextColor(this.titleColor);
        return this;
    }

    public void setMContentInput(int inputType) {
        contentEt.setInputType(inputType);
    }

    public void setMContentMaxLength(int maxLength) {
        if (maxLength != 0) {
            // setFilters replaces every existing filter on the field with this single one.
            InputFilter[] filter = new InputFilter[1];
            filter[0] = new ChineseLengthFilter(maxLength);
            contentEt.setFilters(filter);
        }
    }

    public void setMContentDigits(String digits) {
        // Limits typed characters to those in digits. The new key listener replaces any earlier
        // one, including the TextKeyListener set in input mode.
        if (digits != null && !digits.equals(""))
            contentEt.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /**
     * 中英混合输入框的长度过滤类
     */
    private class ChineseLengthFilter implements InputFilter {
        /**
         * Matches one character in the basic CJK unified ideograph range; each match adds one
         * extra unit to the counted length.
         */
        String chineseCharRegex = "[\\u4e00-\\u9fa5]";
        int maxLength;// 最大长度

        public ChineseLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            // The current text without the range being replaced (dstart to dend) plus the whole
            // insert are counted. Example: "ab" plus "中" is 2 + 1 + 1 = 4, which fits when
            // maxLength is 4.
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            int charCount = kept.length() + countChineseChars(kept) +
                    source.toString().length() + countChineseChars(source.toString());
            // Over the limit, the whole insert is dropped rather than trimmed. For example, 3 kept
            // characters plus pasted "abc" count 6, so with maxLength 4 nothing is inserted.
            if (charCount > maxLength) {
                return "";
            }
            return source;
        }

        private int countChineseChars(String source) {
            int count = 0;
            // The pattern is compiled on each call, and this method runs twice per filter call.
            Pattern pattern = Pattern.compile(chineseCharRegex);
            Matcher matcher = pattern.matcher(source);
            while (matcher.find()) {
                // The regex has no groups, so groupCount is 0 and the loop adds exactly 1 per
                // matched character.
                for (int i = 0; i <= matcher.groupCount(); i++) {
                    count++;
                }
            }
            return count;
        }
    }

}
