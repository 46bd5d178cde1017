/*
 * Declares a single refresh hook that takes no arguments and returns nothing.
 */
package com.valsanor.pptedu.data.task;

public interface Refreshable {

    void refresh();

}
