/*
 * Forwards every call to LocationManager.getInstance(); start and stop are second names for
 * startLocation and stopLocation.
 */
package base.app.common.helper;

import android.content.Context;

import app.helper.LocationManager;

/**
 * The app's AMap location (app.helper.LocationManager) under the helper name its callers use.
 */
public class LocationHelper {

    /**
     * Both interfaces add nothing to LocationCallback, so a listener of either kind, or a plain
     * LocationCallback, can be passed to the start methods.
     */
    public interface OnLocationListener extends LocationManager.LocationCallback {
    }

    public interface LocationListener extends LocationManager.LocationCallback {
    }

    private static final LocationHelper instance = new LocationHelper();

    public static LocationHelper getInstance() {
        return instance;
    }

    public void startLocation(Context context, LocationManager.LocationCallback listener) {
        LocationManager.getInstance().startLocation(context, listener);
    }

    public void start(Context context, LocationManager.LocationCallback listener) {
        startLocation(context, listener);
    }

    public void stopLocation() {
        LocationManager.getInstance().stopLocation();
    }

    public void stop() {
        stopLocation();
    }
}
