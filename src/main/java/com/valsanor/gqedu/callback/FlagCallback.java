/*
 * Reports an action together with its new boolean flag and answers through an ApiCallback.
 */
package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;

public interface FlagCallback {
    void onFlagChanged(String action, boolean flag, ApiCallback callback);
}
