package win.zwping.code.basic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Activity base. onCreate runs, in order: initData(getIntent()), setContentView(bindLayout()),
 * initView(savedInstanceState), doBusiness().
 */
public abstract class BasicAc extends AppCompatActivity {

    private ImmersionBar imBar;
    private boolean autoHideKB;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getIntent());
        int layout = bindLayout();
        if (layout != 0) setContentView(layout);
        initView(savedInstanceState);
        doBusiness();
    }

    /** Layout resource of the screen; 0 sets none. */
    public abstract int bindLayout();

    /** Reads what the screen was started with; runs before the layout is set. */
    public void initData(@Nullable Intent intent) {
    }

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract void doBusiness();

    /** The screen's status bar settings, made once; callers finish them with init(). */
    public ImmersionBar getImBar() {
        if (imBar == null) imBar = ImmersionBar.with(this);
        return imBar;
    }

    /** True while the screen can still show changes (not finishing, not destroyed). */
    public boolean isChangeUi() {
        return !isFinishing() && !isDestroyed();
    }

    /** A touch outside the focused EditText hides the soft keyboard. */
    public void setAutoHideKB() {
        setAutoHideKB(true);
    }

    public void setAutoHideKB(boolean enable) {
        autoHideKB = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoHideKB && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect r = new Rect();
                focus.getGlobalVisibleRect(r);
                if (!r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    focus.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Kotlin callers read the view as found (the framework's @Nullable would make every call site nullable). */
    @androidx.annotation.NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T pFind(int id) {
        return (T) findViewById(id);
    }

    public <T extends View> T v(int id) {
        return pFind(id);
    }

    /** A click listener on v that ignores clicks within 500 ms of the last one. */
    public void setSafeClickLis(View v, final View.OnClickListener listener) {
        if (v == null) return;
        v.setOnClickListener(new View.OnClickListener() {
            private long last;

            @Override
            public void onClick(View view) {
                long now = SystemClock.elapsedRealtime();
                if (last != 0 && now - last < 500) return;
                last = now;
                if (listener != null) listener.onClick(view);
            }
        });
    }

    public void showToast(CharSequence msg) {
        if (msg == null || msg.length() == 0) return;
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
