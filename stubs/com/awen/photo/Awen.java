// Stand-in for PhotoPick's com.awen.photo.Awen (Awent's PhotoPick-Master): init only; it keeps the
// application and loads no image pipeline.
package com.awen.photo;

import android.app.Application;

public class Awen {

    private static Application application;

    public static void init(Application application) {
        Awen.application = application;
    }
}
