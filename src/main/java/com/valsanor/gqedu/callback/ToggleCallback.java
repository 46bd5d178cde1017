/*
 * Flips a state with toggle and reads it back with isEnabled, both synchronously.
 */
package com.valsanor.gqedu.callback;

public interface ToggleCallback {
    void toggle();
    boolean isEnabled();
}
