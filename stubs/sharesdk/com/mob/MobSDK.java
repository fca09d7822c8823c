// Stand-in for MobTech's SDK entry (com.mob.MobSDK), written for this project: there is no MobTech
// service here; init only keeps the application context for the ShareSDK stand-in.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
