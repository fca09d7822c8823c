/*
 * Wraps the AMap location SDK in one shared instance that runs a single high-accuracy location
 * request and passes the result to a LocationCallback. startLocation first tears down any previous
 * client, then builds a new AMapLocationClient with this object as listener, applies the cached
 * options and starts it. The SDK then calls onLocationChanged, which picks success or error by the
 * error code. stopLocation stops and destroys the client and clears the field, so the next start
 * builds a fresh one.
 */
package app.helper;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import common.android.base.utils.LogUtils;

public class LocationManager implements AMapLocationListener {

    public static LocationManager instance;
    /**
     * Creates the instance on the first call and returns the same object after that, so every
     * caller shares one client, one option set and one callback.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    //声明定位类
    public AMapLocationClient locationClient = null;
    //声明定位参数
    public AMapLocationClientOption clientOption = null;

    //定位回调
    public LocationCallback listener = null;

    /**
     * 采用高德定位，定位一次
     */
    public void startLocation(Context context, LocationCallback listener) {
        if (context == null) {
            return;
        }
        // stopLocation destroys the client and sets it to null, so a new client is built on every
        // call, while the clientOption built on the first call is reused.
        this.stopLocation();
        // Only one callback is held, so each new request replaces the previous caller's callback
        // for all later results.
        this.listener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            //设置定位监听,注意该监听不是异步线程，如果处理的消息太多，会造成阻塞
            locationClient.setLocationListener(this);
        }

        if (clientOption == null) {
            //初始化定位参数
            clientOption = new AMapLocationClientOption();
            //获取一次定位结果：该方法默认为false。
            clientOption.setOnceLocation(true);
            //设置定位间隔,单位毫秒,默认为2000ms,单次定位忽略
            clientOption.setInterval(5 * 1000);
            //设置定位超时时间,毫秒为单位，默认30000ms, 建议超时时间不要低于8000
            clientOption.setHttpTimeOut(10 * 1000);

            clientOption.setMockEnable(false);
            //禁用缓存
            clientOption.setLocationCacheEnable(false);
            //设置定位模式
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位场景，定位场景目前支持三种：签到、运动、出行，默认无场景。
            clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        }
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(clientOption);

        //启动定位
        locationClient.stopLocation();
        locationClient.startLocation();
        // onLocationStart fires only when a callback was given; a null context returns earlier and
        // no callback method runs at all.
        if (this.listener != null) {
            this.listener.onLocationStart();
        }
    }

    /**
     * 停止定位并销毁定位客户端
     */
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            //销毁定位客户端,同时销毁本地定位服务。
            locationClient.onDestroy();
            locationClient = null;
            LogUtils.log("暂停定位");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {

        if (listener == null) {
            return;
        }

        // Error code 0 means success; any other code goes to onLocationError with the SDK's error
        // text.
        if (location.getErrorCode() == 0) {
            LogUtils.log("定位成功：" + location.getAddress() + "----" + location.getLongitude() + "-----" + location.getLatitude());
            listener.onLocationSuccess(location);
        } else {
            LogUtils.log("高德定位失败：" + location.getErrorCode() + "--" + location.getErrorInfo());
            listener.onLocationError(location.getErrorCode(), location.getErrorInfo());
        }
    }

    public interface LocationCallback {

        void onLocationStart();

        void onLocationSuccess(AMapLocation location);

        void onLocationError(int errorCode, String errorInfo);
    }

}
