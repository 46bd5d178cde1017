package com.valsanor.pptedu.service;

import android.util.Log;

/**
 * Records page and click events (id, label). No analytics server exists here, so they go to the
 * log.
 */
public class StatisticsService {

    static final String TAG = "Statistics";

    public void onEvent(String id, String label) {
        Log.d(TAG, "event " + id + " " + label);
    }

    public void onPageStart(String id, String label) {
        Log.d(TAG, "page start " + id + " " + label);
    }

    public void onPageEnd(String id, String label) {
        Log.d(TAG, "page end " + id + " " + label);
    }
}
