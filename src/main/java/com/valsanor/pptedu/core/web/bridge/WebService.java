package com.valsanor.pptedu.core.web.bridge;

/**
 * The object the app's web views expose to their pages as "YP" (AppConfig.appName). The pages
 * served here call nothing on it.
 */
public class WebService {
}
