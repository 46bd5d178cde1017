package com.valsanor.gqedu.service;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.model.entity.AppConfig;
import com.valsanor.gqedu.service.api.ApiClient;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.pptedu.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import m.query.main.MQManager;

/**
 * The app config from the server, loaded once and kept for the app's life.
 */
public class ConfigStore extends ApiClient {

    static AppConfig config;

    static boolean loading;

    static final List<Runnable> waiting = new ArrayList<>();

    public ConfigStore(MQManager $) {
        super($);
    }

    /**
     * The loaded config; null while it is loading (or when it could not be loaded).
     */
    public AppConfig getConfig() {
        if (config == null) {
            whenLoaded(null);
        }
        return config;
    }

    /**
     * Runs the action once the config has been loaded (or its load failed).
     */
    void whenLoaded(Runnable action) {
        if (config != null) {
            if (action != null) {
                action.run();
            }
            return;
        }
        if (action != null) {
            waiting.add(action);
        }
        if (loading) {
            return;
        }
        loading = true;
        get(url(ApiUrls.appConfigUrl, APP_VERSION, APP_CHANNEL), AppConfig.class, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                loading = false;
                if (result.isSuccess()) {
                    config = result.getData(AppConfig.class);
                }
                List<Runnable> actions = new ArrayList<>(waiting);
                waiting.clear();
                for (Runnable action : actions) {
                    action.run();
                }
            }
        });
    }
}
