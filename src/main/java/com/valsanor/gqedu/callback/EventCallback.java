package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;

/**
 * onFailed reports an error string; the other events carry an action string or nothing.
 */
public interface EventCallback {
    void onTagged(String action, ApiCallback callback);

    void loadRechargeItems(ApiCallback callback);

    void onSelected(String action, ApiCallback callback);

    void onRefreshed(ApiCallback callback);

    void onStored(String action, ApiCallback callback);

    void onEnded(ApiCallback callback);

    void onFailed(String error, ApiCallback callback);

    void onRemoved(String action, ApiCallback callback);
}
