package com.valsanor.gqedu.service;

import android.util.Log;

/**
 * Records the app's statistics events: page starts and ends, and clicks, each with its event id
 * and label. No analytics server exists here, so they go to the log.
 */
public class StatisticsService {

    static final String TAG = "Statistics";

    public void event(String id, String label) {
        record("event", id, label);
    }

    public void onPageStart(String id, String label) {
        record("page_start", id, label);
    }

    public void onPageEnd(String id, String label) {
        record("page_end", id, label);
    }

    void record(String kind, String id, String label) {
        Log.d(TAG, kind + " " + id + " " + label);
    }
}
