/*
 * Add, update and remove notices, each keyed by name and uid, with no result returned.
 */
package com.valsanor.gqedu.callback;

public interface PairCallback {
    void onAdd(String name, String uid);
    void onUpdate(String name, String uid);
    void onRemove(String name, String uid);
}
