/*
 * Reports a changed name and answers through an ApiCallback.
 */
package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;

public interface NameCallback {
    void onNameChanged(String name, ApiCallback callback);
}
