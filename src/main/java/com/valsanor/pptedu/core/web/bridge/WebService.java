package com.valsanor.pptedu.core.web.bridge;

import m.query.main.MQManager;

/**
 * The object the app's web views expose to their pages as "YP" (AppConfig.appName), made for the
 * manager of its screen. The pages served here call nothing on it.
 */
public class WebService {

    final MQManager $;

    public WebService(MQManager $) {
        this.$ = $;
    }
}
