package com.valsanor.gqedu.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the app's statistics events in memory (there is no analytics server): page starts and
 * ends, and clicks, each with its event id and label.
 */
public class StatisticsService {

    static final List<String[]> records = new ArrayList<>();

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
        synchronized (records) {
            records.add(new String[]{kind, id, label});
        }
    }
}
