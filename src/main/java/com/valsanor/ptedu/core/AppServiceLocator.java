/*
 * Builds the home screens' services around one MQManager. The Analytics instance is shared by
 * every locator, while the auth and config getters each return a new object bound to this
 * locator's manager.
 */
package com.valsanor.ptedu.core;

import com.valsanor.ptedu.core.manager.service.Analytics;
import com.valsanor.ptedu.core.manager.service.ConfigService;
import com.valsanor.ptedu.core.manager.service.UserAuthManager;

import m.query.main.MQManager;

/**
 * Hands out the services of the home screens, each working through the given manager.
 */
public class AppServiceLocator {

    /**
     * One instance for the whole process, so every locator returns the same Analytics.
     */
    static final Analytics analytics = new Analytics();

    final MQManager $;

    AppServiceLocator(MQManager $) {
        this.$ = $;
    }

    /**
     * Each call builds a new locator; nothing is cached per manager.
     */
    public static AppServiceLocator of(MQManager $) {
        return new AppServiceLocator($);
    }

    public UserAuthManager getUserAuthManager() {
        return new UserAuthManager($);
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public ConfigService getConfigService() {
        return new ConfigService($);
    }
}
