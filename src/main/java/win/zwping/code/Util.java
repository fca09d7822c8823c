package win.zwping.code;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the application, follows the activities on screen (top one, and whether the app is
 * active: at least one activity started) and tells registered StateListeners when that changes.
 */
public final class Util {

    @android.annotation.SuppressLint("StaticFieldLeak")
    private static Application app;
    private static final List<Activity> activities = new ArrayList<>();
    private static final Dispatcher dispatcher = new Dispatcher();

    private Util() {
    }

    public static void init(Application application) {
        if (app == application) return;
        app = application;
        activities.clear(); // the activities of an application before this one (a test's) are gone
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) dispatcher.setActive(true);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) dispatcher.setActive(false);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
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
        return app;
    }

    /** The activity last created or resumed that is still alive, or null. */
    public static Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (!a.isFinishing()) return a;
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static List<Activity> getActivityList() {
        return activities;
    }

    public static Dispatcher getDispatcher() {
        return dispatcher;
    }

    public interface StateListener {
        void onActive();

        void onInactive();
    }

    /** Keeps one listener per key; each is told the current state when the state changes. */
    public static final class Dispatcher {
        private final Map<String, StateListener> listeners = new LinkedHashMap<>();
        private boolean active;

        public Dispatcher addListener(String key, StateListener listener) {
            listeners.put(key, listener);
            return this;
        }

        public void setActive(boolean active) {
            if (this.active == active) return;
            this.active = active;
            for (StateListener l : new ArrayList<>(listeners.values())) {
                if (active) l.onActive();
                else l.onInactive();
            }
        }
    }
}
