/*
 * Contract for VIP, recharge and coin operations plus stored, removed and failed notices; every
 * method, onFailed with its error text included, reports back through an ApiCallback.
 */
package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;

public interface EventCallback {
    void changeVip(String action, ApiCallback callback);

    void loadRechargeItems(ApiCallback callback);

    void changeDownloadCoin(String action, ApiCallback callback);

    void getCoinConsumes(ApiCallback callback);

    void onStored(String action, ApiCallback callback);

    void getCoinChanges(ApiCallback callback);

    void onFailed(String error, ApiCallback callback);

    void onRemoved(String action, ApiCallback callback);
}
