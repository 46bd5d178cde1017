// Stand-in for MobTech's com.mob.MobSDK (sharing/sign-in SDK): init only; it keeps the
// application context and reaches no service.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }
}
