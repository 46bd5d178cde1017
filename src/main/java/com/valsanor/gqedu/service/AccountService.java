package com.valsanor.gqedu.service;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.SessionCallback;
import com.valsanor.gqedu.main.activity.BaseActivity;
import com.valsanor.gqedu.main.activity.LoginActivity;
import com.valsanor.gqedu.model.entity.UserInfo;
import com.valsanor.gqedu.model.entity.UserProfile;
import com.valsanor.gqedu.model.login.LoginRequest;
import com.valsanor.gqedu.service.api.ApiClient;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.pptedu.config.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import m.query.main.MQManager;

/**
 * The account and session. The token lives in the app's shared sign-in store, so a sign-in on any
 * login screen signs these screens in; the profile (user and auth info) of that token is kept here
 * and fetched again whenever the token changes. The user counts as signed in once the profile of
 * the token is known.
 */
public class AccountService extends ApiClient implements SessionCallback {

    static UserProfile profile;

    static String refreshingToken;

    public AccountService(MQManager $) {
        super($);
    }

    @Override
    public boolean isLoggedIn() {
        return getProfile() != null;
    }

    /**
     * True when signed in; otherwise asks the user to sign in and opens the login screen.
     */
    public boolean checkBound() {
        if (isLoggedIn()) {
            return true;
        }
        $.toast("请先登录绑定账号");
        LoginActivity.start($.getActivity(BaseActivity.class));
        return false;
    }

    /**
     * Fetches the profile of the current token again; past its expiry the token is renewed.
     */
    @Override
    public void loadVipInfo(final ApiCallback callback) {
        final String token = token();
        if ($.util().str().isBlank(token)) {
            callback.onResult(new ApiResult(false, "请先登录", null));
            return;
        }
        UserProfile current = getProfile();
        String template = current != null && current.isAuthExpired() ? ApiUrls.refreshTokenUrl : ApiUrls.userInfoUrl;
        refreshingToken = token;
        get(url(template, token, "0"), UserProfile.class, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                refreshingToken = null;
                if (token.equals(token())) {
                    if (result.isSuccess()) {
                        signIn(result.getData(UserProfile.class), null);
                    } else if ("请先登录".equals(result.getMessage())) {
                        signOut();
                    }
                }
                callback.onResult(result);
            }
        });
    }

    @Override
    public void login(final String account, String password, final ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        post(url(ApiUrls.authUrl, "5", getChannel()), params, UserProfile.class, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    signIn(result.getData(UserProfile.class), account);
                }
                callback.onResult(result);
            }
        });
    }

    @Override
    public void register(String account, String password, String repassword, String nickname, ApiCallback callback) {
        LoginRequest request = new LoginRequest($);
        request.setUsername(account);
        request.setPassword(password);
        request.setNickname(nickname);
        Map<String, String> params = request.toParams();
        params.put("repassword", repassword);
        post(url(ApiUrls.registerUrl, $.util().date().time()), params, UserProfile.class, callback);
    }

    @Override
    public void logout(ApiCallback callback) {
        signOut();
        callback.onResult(new ApiResult(true, "已退出登录", null));
    }

    @Override
    public boolean isActive() {
        return getProfile() != null && !getProfile().isAuthExpired();
    }

    /**
     * Whether the account exists: the result's data is a Boolean.
     */
    @Override
    public void checkUserExist(String account, ApiCallback callback) {
        get(url(ApiUrls.userExistUrl, account, "5"), Boolean.class, callback);
    }

    /**
     * The profile of the signed-in token; null when signed out or while it is being fetched.
     */
    @Override
    public UserProfile getProfile() {
        if (profile == null || $.util().str().isBlank(token()) || !profile.getToken().equals(token())) {
            return null;
        }
        profile.setManager($);
        return profile;
    }

    @Override
    public UserInfo getUserInfo() {
        return getProfile() == null ? null : getProfile().getUserInfo();
    }

    public String getChannel() {
        return APP_CHANNEL;
    }

    /**
     * Starts fetching the profile when the shared token is not the one it belongs to.
     */
    void keepInStep() {
        String token = token();
        if ($.util().str().isBlank(token)) {
            profile = null;
        } else if (getProfile() == null && !token.equals(refreshingToken)) {
            loadVipInfo(new ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                }
            });
        }
    }

    /**
     * Keeps the user the server sent back after a change (coins, VIP) in the profile.
     */
    void update(UserInfo user) {
        if (getProfile() != null) {
            profile.setUserInfo(user);
        }
    }

    void signOut() {
        com.valsanor.pptedu.service.AccountService.clearToken($.getContext());
        profile = null;
    }

    void signIn(UserProfile signedIn, String username) {
        com.valsanor.pptedu.service.AccountService.token($.getContext(), signedIn.getToken(), username);
        profile = signedIn;
    }
}
