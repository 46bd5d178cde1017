/*
 * Single notice that takes no arguments and returns no result.
 */
package com.valsanor.gqedu.callback;

public interface RefreshCallback {
    void onRefresh();
}
