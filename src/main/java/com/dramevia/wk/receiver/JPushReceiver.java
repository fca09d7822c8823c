/*
 * Accepts broadcasts, but onReceive has an empty body, so every intent it gets is ignored.
 */
package com.dramevia.wk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
