// Stand-in for JPush's common service base (cn.jpush.android.service.JCommonService), written for this
// project: a Service that binds to nothing, since there is no push service here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
