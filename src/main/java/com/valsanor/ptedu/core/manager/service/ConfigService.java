package com.valsanor.ptedu.core.manager.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.service.AccountService;
import com.valsanor.ptedu.core.callback.ApiResult;
import com.valsanor.ptedu.core.callback.listener.ResultCallback;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

/**
 * The app config (a UserProfile) and the runtime permissions. The config last loaded is kept on the
 * device: one load answers with it where there is one (the server's copy refreshes it for the next
 * start), else with the server's.
 */
public class ConfigService {

    public static final int REQUEST_PERMISSIONS = 7;

    static final String VERSION = "1.0";

    static ResultCallback permissionsCallback;

    final MQManager $;

    public ConfigService(MQManager $) {
        this.$ = $;
    }

    SharedPreferences store() {
        return $.getContext().getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public void loadConfig(final ResultCallback callback) {
        final String cached = store().getString("config", null);
        if (cached != null) {
            callback.onResult(ApiResult.parse(cached, true));
        }
        $.get($.util().str().format(ApiUrls.appConfigUrl, VERSION, AccountService.CHANNEL), new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult http) {
                ApiResult result = ApiResult.parse(http.getResult(), false);
                if (result.isSuccess()) {
                    store().edit().putString("config", http.getResult()).apply();
                    if (cached == null) {
                        callback.onResult(result);
                    }
                } else {
                    onFailure(http);
                }
            }

            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult http) {
                // A failed load reads as the default config.
                if (cached == null) {
                    callback.onResult(new ApiResult(false, false, ApiResult.parse(http.getResult(), false).getMessage(), new JsonObject()));
                }
            }
        });
    }

    /** Asks for the permissions; the callback succeeds when all of them are granted. */
    public void requestPermissions(String[] permissions, ResultCallback callback) {
        permissionsCallback = callback;
        ActivityCompat.requestPermissions($.getActivity(), permissions, REQUEST_PERMISSIONS);
    }

    public void onPermissionsResult(int[] grantResults) {
        boolean granted = true;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (permissionsCallback != null) {
            permissionsCallback.onResult(new ApiResult(granted, false, "", null));
            permissionsCallback = null;
        }
    }
}
