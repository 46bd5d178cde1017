/*
 * Holds process-wide, mutable app settings and a switch that turns off MQUtility logging.
 */
package com.valsanor.pptedu.config;

import m.query.main.MQUtility;

public class AppConfig {

    public static String appName = "YP";
    public static boolean debugMode = true;

    public static void disableLogging() {
        // 关闭日志
        MQUtility.instance().log().enable(false);
    }
}
