package com.valsanor.gqedu.service;

import com.valsanor.gqedu.callback.ToggleCallback;

/**
 * A screen's ad switch: off until the screen turns it on (the app shows no ads of its own, so the
 * lesson player keeps its ad box hidden while the switch is off).
 */
public class AdToggle implements ToggleCallback {

    boolean enabled;

    @Override
    public void toggle() {
        enabled = !enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
