package com.valsanor.ptedu.core.manager.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the app's statistics events in memory ("id label"; "start" for a session start).
 */
public class Analytics {

    final List<String> events = new ArrayList<>();

    public void track(String id, String label) {
        events.add(id + " " + label);
    }

    public void start() {
        events.add("start");
    }

    public List<String> getEvents() {
        return events;
    }
}
