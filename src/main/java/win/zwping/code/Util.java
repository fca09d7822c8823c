package win.zwping.code;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * Minimal start of the maker's Util (helper `view` extends it): holds the application for the utility classes.
 */
public class Util {

    @SuppressLint("StaticFieldLeak")
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) {
            // Before init (e.g. a test host): the running application, as the framework knows it
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return app;
    }

    public static Context getContext() {
        return getApp();
    }
}
