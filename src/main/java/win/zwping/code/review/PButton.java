/*
 * Counts down on the button's own text: startCountDown saves the first text it sees, disables the
 * button and posts the tick runnable on the main looper. The tick shows the seconds left once a
 * second, then calls stopCountDown at zero, which restores the saved text and enables the button.
 * A pending tick is dropped when the bound owner reaches ON_DESTROY or when the view leaves its
 * window.
 */
package win.zwping.code.review;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Button with a count-down (for SMS codes): disabled while it counts p_countdown seconds (60),
 * showing "Ns", then enabled again with its own text. Bound to an owner, it stops when the owner
 * is destroyed.
 */
public class PButton extends AppCompatButton {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Length of a count in seconds; it stays 60, since nothing in this class writes it.
     */
    private int seconds = 60;
    private int left;
    private CharSequence original;
    /**
     * With left at 60 the first tick shows "60s" at once. The sixtieth tick shows "1s" and leaves
     * left at 0, so the tick one second later stops the count.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                stopCountDown();
                return;
            }
            setText(left + "s");
            left--;
            handler.postDelayed(this, 1000);
        }
    };

    public PButton(Context context) {
        this(context, null);
    }

    public PButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public PButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown(LifecycleOwner owner) {
        // A count already running is not restarted, so no second tick chain is posted.
        if (left > 0) return;
        // Saved only once, so a later start never captures "Ns" as the text to restore.
        if (original == null) original = getText();
        left = seconds;
        setEnabled(false);
        if (owner != null) owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Only the pending tick is removed, so no tick touches the view after its owner is
                // destroyed.
                if (event == Lifecycle.Event.ON_DESTROY) handler.removeCallbacks(tick);
            }
        });
        handler.post(tick);
    }

    public void startCountdown(LifecycleOwner owner) {
        startCountDown(owner);
    }

    public void setTimeStat(LifecycleOwner owner) {
        startCountDown(owner);
    }

    public void stopCountDown() {
        handler.removeCallbacks(tick);
        left = 0;
        if (original != null) setText(original);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
