/*
 * Adds input validation to the AppCompat edit field, with the rule chosen by the p_regexType
 * attribute. initView reads that attribute once at construction, sets the keyboard or masking to
 * match, and stores the type and expected code length in fields. getCommRegex later uses those
 * fields to check the trimmed text from getContent and shows a toast for the first rule that
 * fails. getMaxLength and setInputEnable are standalone helpers.
 */
package win.zwping.plib.natives.review;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicReference;

import win.zwping.plib.R;
import win.zwping.plib.natives.utils.EmptyUtil;
import win.zwping.plib.natives.utils.RegexUtil;
import win.zwping.plib.natives.utils.ToastUtil;

/**
 * 可通过 p_regexType 指定输入内容校验类型的EditText
 * <p>
 * 校验非法时直接toast提示，类型3及内容为空时toast Hint
 */
public class PEditText extends AppCompatEditText {
    //获取外部方式设置的正则类型
    private int regexType;
    //获取验证码长度
    private int verifyCodeLength;

    public PEditText(Context context) {
        super(context);
        initView(null);
    }

    public PEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public PEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * When attrs is null nothing is read, so regexType and verifyCodeLength keep their Java
     * default of 0, and getCommRegex then applies the phone rule.
     */
    private void initView(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PEditText);
        try {
            //获取校验类型，默认-1不校验
            regexType = ta.getInt(R.styleable.PEditText_p_regexType, -1);
            switch (regexType) {
                case 0: //手机
                    setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case 1: //密码
                    setTransformationMethod(PasswordTransformationMethod.getInstance());
                    break;
                case 2: //验证码
                    setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case 3: //默认只需要正则不为空
                    break;
            }
            //获取验证码长度，默认4位
            verifyCodeLength = ta.getInt(R.styleable.PEditText_p_verify_code_length, 4);
            //读取是否可编辑属性，读取结果未使用
            ta.getBoolean(R.styleable.PEditText_p_inputEnable, true);
        } finally {
            // The TypedArray must be recycled after use, and the finally block does so even if a
            // read throws.
            ta.recycle();
        }
    }


    private boolean judgeParams(int type) {
        return type == -1 || type == -2 || type == -1;
    }

    /**
     * 按正则类型校验当前EditText内容的合法性
     */
    public boolean getCommRegex() {
        // Type -1 skips every check, including the empty check, so blank text passes.
        if (-1 == regexType) return true;
        // Empty text fails for every other type before the switch, with the hint shown as the
        // toast. A type outside 0 to 3 with non-empty text falls through and passes.
        if (!EmptyUtil.isEmpty(getContent())) {
            switch (regexType) {
                case 0://手机号码规则
                    if (!RegexUtil.isMobileSimple(getContent())) {
                        ToastUtil.getInstance().showShort("请输入正确的手机号");
                        return false;
                    }
                    break;
                case 1://密码规则
                    // Length is counted on the trimmed text: "  abc  " has length 3, which is
                    // under 6, so it fails with the minimum-length toast; 6 to 18 characters pass.
                    if (getContent().length() < 6) {
                        ToastUtil.getInstance().showShort("请输入不低于6位的密码");
                        return false;
                    } else if (getContent().length() > 18) {
                        ToastUtil.getInstance().showShort("请输入不大于18位的密码");
                        return false;
                    }
                    break;
                case 2:
                    // Only an exact match passes: with the default length 4, both "12345" and
                    // "123" fail.
                    if (getContent().length() != verifyCodeLength) {
                        ToastUtil.getInstance().showShort("请输入正确的验证码");
                        return false;
                    }
                    break;
                case 3://默认只需要正则不为空
                    if (EmptyUtil.isEmpty(getContent())) {
                        ToastUtil.getInstance().showShort(getHint());
                        return false;
                    }
                    break;
            }
        } else {
            ToastUtil.getInstance().showShort(getHint());
            return false;
        }
        return true;
    }

    /**
     * 获得输入内容且剔除首尾空格
     */
    public String getContent() {
        // Leading and trailing whitespace is dropped, so text made only of spaces counts as empty
        // in getCommRegex.
        return getText().toString().trim();
    }

    /**
     * 反射获取EditText的最大长度
     */
    @SuppressLint("CheckResult")
    public int getMaxLength() {
        // The AtomicReference is a mutable holder the lambdas can write to. Observables built from
        // arrays emit synchronously on subscribe, so the value is set before the return.
        AtomicReference<Integer> maxLength = new AtomicReference<>(0);
        // Matches length filters by class name, then reads their mMax field by reflection. With no
        // such filter the result stays 0, and with several the last one's value wins.
        Observable.fromArray(this.getFilters())
                .filter(filter -> filter.getClass().getName().equals("android.text.InputFilter$LengthFilter"))
                .subscribe(filter ->
                        Observable.fromArray(filter.getClass().getDeclaredFields())
                                .filter(field -> field.getName().equals("mMax"))
                                .subscribe(field -> {
                                    field.setAccessible(true);
                                    maxLength.set((Integer) field.get(filter));
                                })
                );
        return maxLength.get();
    }

    public PEditText setInputEnable(boolean inputEnable) {
        // Enabling restores a plain text key listener and input type, which replaces any phone
        // input type set from p_regexType. Disabling only changes the enabled state. Returns this
        // for chaining.
        if (inputEnable) {
            setKeyListener(TextKeyListener.getInstance());
            setInputType(InputType.TYPE_CLASS_TEXT);
            this.setEnabled(inputEnable);
        } else this.setEnabled(inputEnable);
        return this;
    }

}
