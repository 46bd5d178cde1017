package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.model.entity.UserInfo;
import com.valsanor.gqedu.model.entity.UserProfile;

/**
 * The detailed start variant also carries the user id and auth info, all as strings.
 */
public interface SessionCallback {
    boolean isLoggedIn();

    void onSessionRetry(ApiCallback callback);

    void onSessionStarted(String token, String userInfo, ApiCallback callback);

    void onSessionStartedDetailed(String token, String userId, String userInfo, String authInfo, ApiCallback callback);

    void onSessionEnded(ApiCallback callback);

    boolean isActive();

    void onSessionMessage(String message, ApiCallback callback);

    UserProfile getProfile();

    UserInfo getUserInfo();
}
