/*
 * Fetches the device location once when the service is created. It stores the province under
 * demo_AMAP_PROVINCE and then stops itself.
 */
package com.solrera.jklm.service

import android.content.Intent
import android.os.IBinder

import base.app.common.helper.LocationHelper

import com.amap.api.location.AMapLocation

import common.android.base.utils.LogUtils
import core.lib.app.Prefs as _PreferencesUtils

import win.zwping.code.Util
import win.zwping.code.basic.lifecycle.BasicLifeCycleService

class PreLoadLocationService : BasicLifeCycleService() {
    override fun onCreate() {
        super.onCreate()
        // The location request is started from a new background thread, not from onCreate's own
        // thread.
        Thread(object : Runnable {
            override fun run() {
                LocationHelper.getInstance().start(Util.getContext(), object : LocationHelper.LocationListener {
                    override fun onLocationStart() {
                    }

                    override fun onLocationSuccess(location: AMapLocation) {
                        // The helper is stopped on the first result, so only one province is
                        // stored per run.
                        LocationHelper.getInstance().stop()
                        LogUtils.log("定位成功：${location.province}")
                        _PreferencesUtils.put("demo_AMAP_PROVINCE", location.province)
                        this@PreLoadLocationService.stopSelf()
                    }

                    override fun onLocationError(errorCode: Int, errorInfo: String) {
                        // On error, nothing is written, so any previously stored province stays as
                        // it was.
                        LocationHelper.getInstance().stop()
                        this@PreLoadLocationService.stopSelf()
                    }
                })
            }
        }).start()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
