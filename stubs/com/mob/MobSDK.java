// Stand-in for MobTech's com.mob.MobSDK (sharing/sign-in SDK): init only; it reaches no service.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
