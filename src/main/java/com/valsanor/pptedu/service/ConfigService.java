/*
 * Loads the server's app config for the app version and channel and keeps it in a static field
 * shared by every instance. Until that load succeeds, a default ConfigInfo is handed out.
 */
package com.valsanor.pptedu.service;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.ConfigInfo;

import m.query.main.MQManager;

/**
 * The app config of the server, loaded once and kept.
 */
public class ConfigService extends BaseManager {

    static ConfigInfo config;
    static boolean loading;

    public ConfigService(MQManager $) {
        super($);
    }

    static void ensureLoaded(MQManager $) {
        // The loading flag stops a second request while one is already in flight; a null manager
        // skips loading entirely.
        if (config == null && !loading && $ != null) {
            loading = true;
            new ConfigService($).load();
        }
    }

    void load() {
        String url = manager.util().str().format(ApiUrls.appConfigUrl, ListService.VERSION, AccountService.CHANNEL);
        getData(url, ConfigInfo.class, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // This is cleared before the success check, so after a failed load config stays
                // null and the next ensureLoaded call tries again.
                loading = false;
                if (result.isSuccess() && result.getData(ConfigInfo.class) != null) {
                    config = result.getData(ConfigInfo.class);
                }
            }
        });
    }

    /**
     * The loaded config; all flags off until it is loaded.
     */
    public ConfigInfo getConfig() {
        return config == null ? new ConfigInfo() : config;
    }

    public boolean isVipEnabled() {
        return getConfig().isVipEnabled();
    }
}
