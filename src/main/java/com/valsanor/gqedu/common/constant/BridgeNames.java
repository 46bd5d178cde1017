package com.valsanor.gqedu.common.constant;

import com.valsanor.pptedu.config.AppConfig;

/**
 * The name the app's JS bridge has in its web pages (the same for every screen of the app).
 */
public class BridgeNames {

    public static final String JS_NAME = AppConfig.appName;
}
