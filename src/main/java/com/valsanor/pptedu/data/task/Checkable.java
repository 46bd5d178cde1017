/*
 * Declares a checked flag that can be read and flipped with toggle.
 */
package com.valsanor.pptedu.data.task;

public interface Checkable {

    boolean isChecked();

    void toggle();

}
