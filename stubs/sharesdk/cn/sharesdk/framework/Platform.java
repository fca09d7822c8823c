// Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform), written for this project: the
// third-party sign-in and share services are not available here, so every action answers its listener
// with onError ("not available here") on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    /** ShareSDK's action codes: reading the user's profile (sign-in) and sharing. */
    static final int ACTION_USER_INFOR = 8;
    static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in and reads the user's profile: not available here, reported through onError. */
    public void showUser(String account) {
        notAvailable(listener, ACTION_USER_INFOR);
    }

    /** Shares what OnekeyShare holds: not available here, reported through onError. */
    public void share() {
        notAvailable(listener, ACTION_SHARE);
    }

    void notAvailable(final PlatformActionListener l, final int action) {
        if (l == null) return;
        final Throwable error = new UnsupportedOperationException(getName() + " is not available here");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, error);
            }
        });
    }
}
