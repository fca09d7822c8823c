package win.zwping.code.basic;

import android.app.Application;

import win.zwping.code.Util;

/**
 * Application base: initialises Util, then hands over to initApp(). exitApp() is the app's own
 * teardown, run from onTerminate().
 */
public abstract class BasicApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Util.init(this);
        initApp();
    }

    @Override
    public void onTerminate() {
        exitApp();
        super.onTerminate();
    }

    public abstract void initApp();

    public abstract void exitApp();
}
