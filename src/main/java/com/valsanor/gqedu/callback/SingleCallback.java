/*
 * One completion call whose result goes back through an ApiCallback.
 */
package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;

public interface SingleCallback {
    void onDone(ApiCallback callback);
}
