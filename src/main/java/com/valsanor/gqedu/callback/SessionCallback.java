/*
 * Session contract in which isLoggedIn, isActive, getProfile and getUserInfo return at once.
 * Login, logout, registration, the account check and the VIP load report their results through an
 * ApiCallback.
 */
package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.model.entity.UserInfo;
import com.valsanor.gqedu.model.entity.UserProfile;

/**
 * Registering also carries the repeated password and the nickname, all as strings.
 */
public interface SessionCallback {
    boolean isLoggedIn();

    void loadVipInfo(ApiCallback callback);

    void login(String account, String password, ApiCallback callback);

    void register(String account, String password, String repassword, String nickname, ApiCallback callback);

    void logout(ApiCallback callback);

    boolean isActive();

    void checkUserExist(String account, ApiCallback callback);

    UserProfile getProfile();

    UserInfo getUserInfo();
}
