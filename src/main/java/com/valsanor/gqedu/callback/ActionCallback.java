package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;

public interface ActionCallback {
    void onAction(String action, ApiCallback callback);
    void onConfirm(ApiCallback callback);
    void onCancel(ApiCallback callback);
    void onDismiss(ApiCallback callback);
}
