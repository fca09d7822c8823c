/*
 * Runs a callback on the main thread's handler, first after delay ms and then every period ms,
 * until cancel(). start() sets the running flag and posts tick. tick reposts itself while the flag
 * holds. cancel() clears the flag and removes the pending tick, and an owner passed to start()
 * calls cancel() on ON_DESTROY.
 */
package win.zwping.code.review.re;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import lib.frame.code.callback.Callback;

/**
 * Repeating timer on the main thread: after delay ms, then every period ms, calls back with
 * itself. Started bound to an owner, it is cancelled when the owner is destroyed.
 */
public class TimerSup {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback<TimerSup> callback;
    private final long delay;
    private final long period;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            // Reposted before the callback runs, so a cancel() inside the callback removes this
            // next tick, and the period counts from tick start to tick start: with delay 0 and
            // period 1000, ticks fall near 0, 1000 and 2000 ms.
            handler.postDelayed(this, period);
            callback.callback(TimerSup.this);
        }
    };

    public TimerSup(Callback<TimerSup> callback, long delay, long period) {
        this.callback = callback;
        this.delay = delay;
        this.period = period;
    }

    public TimerSup start(LifecycleOwner owner) {
        // A second start() while running neither reposts tick nor adds another observer.
        if (running) return this;
        running = true;
        if (owner != null) owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) cancel();
            }
        });
        handler.postDelayed(tick, delay);
        return this;
    }

    /** start, under other names its callers use. */
    public TimerSup bind(LifecycleOwner owner) {
        return start(owner);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
