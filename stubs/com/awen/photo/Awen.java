// Stand-in for PhotoPick's com.awen.photo.Awen (Awent's PhotoPick-Master): init only; it loads no
// image pipeline.
package com.awen.photo;

import android.app.Application;

public class Awen {

    public static void init(Application application) {
    }
}
