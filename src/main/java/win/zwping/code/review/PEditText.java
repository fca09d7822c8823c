/*
 * Validates and shapes text input. The constructor reads the p_ attributes, applies the rule's
 * keyboard and mask through setRegexType, and hooks the editor action to the search listener.
 * getCommRegex and getDefCommRegex read the trimmed content and report a broken rule through fail,
 * which toasts and returns false so callers can return its result directly. The password mask
 * lives in the transformation method, and passwordShown tracks it so that a tap on the right
 * drawable can flip it.
 */
package win.zwping.code.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Pattern;

import win.zwping.code.R;

/**
 * EditText with an input rule (p_regexType: 0 mobile number, 1 password of 6 to 18, 2 code of
 * p_verify_code_length digits, 3 not empty; -1, the default, no rule) checked by getCommRegex,
 * which toasts the reason when the content breaks it. getDefCommRegex checks only "not empty".
 * Also: max length, input mode, password mask and toggle, and the keyboard's search action.
 */
public class PEditText extends AppCompatEditText {

    /**
     * Eleven digits starting with 1: "13800000000" matches, while ten digits or a leading 2 do
     * not.
     */
    public static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private int regexType = -1;
    private int verifyCodeLength = 4;
    private int maxLength;
    private boolean pswToggleVisible;
    /**
     * True while the text shows in plain form; setPasswordType keeps it the inverse of its
     * argument.
     */
    private boolean passwordShown;
    private OnSearchListener searchListener;

    public PEditText(Context context) {
        this(context, null);
    }

    public PEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PEditText);
            try {
                // Runs after super, so the keyboard or mask chosen for the rule replaces an
                // inputType set in the layout.
                setRegexType(a.getInt(R.styleable.PEditText_p_regexType, -1));
                verifyCodeLength = a.getInt(R.styleable.PEditText_p_verify_code_length, 4);
                int max = a.getInt(R.styleable.PEditText_p_maxLength, 0);
                if (max > 0) setMaxLength(max);
                pswToggleVisible = a.getBoolean(R.styleable.PEditText_p_pswToggleVisible, false);
            } finally {
                a.recycle();
            }
        }
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on a hardware Enter key-down, so one
                // press searches once. Without a listener it returns false, which lets the default
                // handling run.
                if (searchListener != null && (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))) {
                    searchListener.onSearch(getContent());
                    return true;
                }
                return false;
            }
        });
    }

    public void setRegexType(int type) {
        regexType = type;
        // Other rule types leave the input type as it is, and switching away from a rule does not
        // undo an earlier change.
        if (type == 0 || type == 2) setInputType(InputType.TYPE_CLASS_PHONE);
        if (type == 1) setPasswordType(true);
    }

    /** Content with the ends trimmed. */
    public String getContent() {
        return getText() == null ? "" : getText().toString().trim();
    }

    /** Checks the content against p_regexType; a broken rule toasts why and gives false. */
    public boolean getCommRegex() {
        if (regexType == -1) return true;
        String c = getContent();
        // Every rule fails on empty content and reports the hint; when there is no hint, fail
        // shows nothing.
        if (c.isEmpty()) return fail(getHint());
        switch (regexType) {
            case 0:
                if (!MOBILE.matcher(c).matches()) return fail("请输入正确的手机号");
                break;
            case 1:
                // Lengths are counted after trimming: "  12345 " is 5 characters and fails.
                if (c.length() < 6) return fail("请输入不低于6位的密码");
                if (c.length() > 18) return fail("请输入不大于18位的密码");
                break;
            case 2:
                // With the default length of 4, "12345" fails; nothing checks that the content is
                // all digits.
                if (c.length() != verifyCodeLength) return fail("请输入正确的验证码");
                break;
            // Type 3 and unknown types pass once the content is not empty.
            default:
                break;
        }
        return true;
    }

    /** Only "not empty": an empty content toasts the hint and gives false. */
    public boolean getDefCommRegex() {
        // fail is reached only for empty content, because || stops at a true left side.
        return !getContent().isEmpty() || fail(getHint());
    }

    private boolean fail(CharSequence msg) {
        if (msg != null && msg.length() > 0) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        return false;
    }

    public PEditText setMaxLength(int max) {
        maxLength = max;
        // Replaces every filter, so other input filters are dropped; a value of 0 or less removes
        // them all.
        setFilters(max > 0 ? new InputFilter[]{new InputFilter.LengthFilter(max)} : new InputFilter[0]);
        return this;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /** 1 plain text, 2 digits (codes), 3 phone. */
    public PEditText setInputMode(int mode) {
        boolean masked = getTransformationMethod() instanceof PasswordTransformationMethod;
        if (mode == 2) setInputType(InputType.TYPE_CLASS_NUMBER);
        else if (mode == 3) setInputType(InputType.TYPE_CLASS_PHONE);
        else setInputType(InputType.TYPE_CLASS_TEXT);
        // setInputType can replace the transformation method, so a mask that was present before
        // the change is put back.
        if (masked) setTransformationMethod(PasswordTransformationMethod.getInstance());
        return this;
    }

    public PEditText setPasswordType(boolean password) {
        passwordShown = !password;
        setTransformationMethod(password ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // Keeps the cursor at the end of the text after the mask changes.
        if (getText() != null) setSelection(getText().length());
        return this;
    }

    /** With the toggle on, a tap on the right end drawable shows / hides the password. */
    public PEditText setPswToggleVisible(boolean visible) {
        pswToggleVisible = visible;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit test on the right drawable: with a width of 600, right padding of 20 and a 48-wide
        // drawable, an up event at x ≥ 532 toggles.
        if (pswToggleVisible && event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width()) {
            // Passing the current shown flag flips the mask: false unmasks and true masks again.
            // The event is consumed, so the tap does not move the cursor.
            setPasswordType(passwordShown);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public PEditText setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A TYPE_NULL class brings no soft keyboard on which to show the search key, so plain text
        // is set.
        if ((getInputType() & InputType.TYPE_MASK_CLASS) == 0) setInputType(InputType.TYPE_CLASS_TEXT);
        return this;
    }

    public interface OnSearchListener {
        void onSearch(String content);
    }
}
