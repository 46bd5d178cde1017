package com.valsanor.ptedu.core.manager.service;

import android.util.Log;

/**
 * Records the app's statistics events ("id label"; "start" for a session start). No analytics
 * server exists here, so they go to the log.
 */
public class Analytics {

    static final String TAG = "Statistics";

    public void track(String id, String label) {
        Log.d(TAG, id + " " + label);
    }

    public void start() {
        Log.d(TAG, "start");
    }
}
