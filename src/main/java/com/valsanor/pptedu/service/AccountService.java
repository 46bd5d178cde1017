package com.valsanor.pptedu.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.data.task.ApiClient;
import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.pptedu.main.activity.LoginActivity;
import com.valsanor.pptedu.main.activity.WebBrowserActivity;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.GoldInfo;
import com.valsanor.pptedu.model.entity.MembershipInfo;
import com.valsanor.pptedu.model.entity.UserInfo;

import java.util.HashMap;

import m.query.main.MQManager;

/**
 * The account: sign-in and registration, and the signed-in user. The token lives in the shared
 * preferences "account"/"token" of the app, so a sign-in on any login screen signs the app in; the
 * user of that token is kept here once loaded.
 */
public class AccountService extends BaseManager implements ApiClient {

    static final String PREFERENCES = "account";
    static final String KEY_TOKEN = "token";
    static final String KEY_USERNAME = "username";
    static final String APP = "6";
    public static final String CHANNEL = "official";

    static GoldInfo profile;
    static String loadingToken;

    public AccountService(MQManager $) {
        super($);
    }

    static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The signed-in token; empty when signed out.
     */
    public static String token(Context context) {
        return preferences(context).getString(KEY_TOKEN, "");
    }

    /**
     * Keeps a sign-in for the whole app: its token and, when given, the account name.
     */
    public static void token(Context context, String token, String username) {
        SharedPreferences.Editor editor = preferences(context).edit().putString(KEY_TOKEN, token);
        if (username != null) {
            editor.putString(KEY_USERNAME, username);
        }
        editor.apply();
    }

    /**
     * The signed-in account's name; null when signed out.
     */
    public static String username(Context context) {
        return token(context).isEmpty() ? null : preferences(context).getString(KEY_USERNAME, null);
    }

    public static void clearToken(Context context) {
        preferences(context).edit().remove(KEY_TOKEN).remove(KEY_USERNAME).apply();
        profile = null;
    }

    /**
     * Signs in with account and password; on success the app is signed in as that account.
     */
    @Override
    public void login(final String account, String password, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        String url = manager.util().str().format(ApiUrls.authUrl, APP, CHANNEL);
        postData(url, params, GoldInfo.class, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                GoldInfo info = result.getData(GoldInfo.class);
                if (result.isSuccess() && info != null) {
                    token(manager.getContext(), info.getToken(), account);
                    profile = info;
                }
                callback.onResult(result);
            }
        });
    }

    /**
     * Registers account with password (twice) and nickname.
     */
    @Override
    public void register(String account, String password, String repassword, String nickname, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        params.put("repassword", repassword);
        params.put("nickname", nickname);
        params.put("app", APP);
        params.put("channel", CHANNEL);
        String url = manager.util().str().format(ApiUrls.registerUrl, manager.util().date().time());
        postData(url, params, GoldInfo.class, callback);
    }

    /**
     * Loads the signed-in account (a GoldInfo) from the server and keeps it; a token the server
     * no longer knows is dropped.
     */
    @Override
    public void loadVipInfo(final ResultCallback callback) {
        final String token = token(manager.getContext());
        if (manager.util().str().isBlank(token)) {
            notifyFailureMessage(callback, "请先登录");
            return;
        }
        String url = manager.util().str().format(ApiUrls.userInfoUrl, encode(token), "");
        getData(url, GoldInfo.class, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                GoldInfo info = result.getData(GoldInfo.class);
                if (token.equals(token(manager.getContext()))) {
                    if (result.isSuccess() && info != null) {
                        profile = info;
                    } else if ("请先登录".equals(result.getMessage())) {
                        clearToken(manager.getContext());
                    }
                }
                callback.onResult(result);
            }
        });
    }

    /**
     * The callback's data is true while the token is valid.
     */
    @Override
    public void validateToken(ResultCallback callback) {
        String url = manager.util().str().format(ApiUrls.validTokenUrl, encode(token(manager.getContext())));
        getData(url, Boolean.class, callback);
    }

    /**
     * The callback's data is true when the account exists.
     */
    @Override
    public void checkUserExist(String account, ResultCallback callback) {
        String url = manager.util().str().format(ApiUrls.userExistUrl, encode(account), APP);
        getData(url, Boolean.class, callback);
    }

    @Override
    public MembershipInfo getMembershipInfo() {
        return getCurrentUser();
    }

    /**
     * The signed-in account once loaded; null before (asking starts loading it) and when signed out.
     */
    @Override
    public GoldInfo getGoldInfo() {
        String token = token(manager.getContext());
        if (manager.util().str().isBlank(token)) {
            return null;
        }
        if (profile != null && token.equals(profile.getToken())) {
            return profile;
        }
        if (!token.equals(loadingToken)) {
            loadingToken = token;
            loadVipInfo(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    loadingToken = null;
                }
            });
        }
        return null;
    }

    @Override
    public boolean isLogin() {
        return manager.util().str().isNotBlank(token(manager.getContext()));
    }

    /**
     * True when signed in; else says so and opens the sign-in screen.
     */
    public boolean checkLogin() {
        if (isLogin()) {
            return true;
        }
        manager.toast("请先登录");
        LoginActivity.start(manager.getActivity(BaseActivity.class));
        return false;
    }

    @Override
    public boolean isVip() {
        UserInfo user = getCurrentUser();
        return user != null && user.isVip();
    }

    public UserInfo getCurrentUser() {
        GoldInfo info = getGoldInfo();
        return info == null ? null : info.getUser();
    }

    /**
     * Opens the url in a new browser screen (the browser's new-window links).
     */
    public void openUrl(String url) {
        Intent intent = new Intent(manager.getContext(), WebBrowserActivity.class);
        intent.putExtra("STRING_EXTRA_URL", url);
        manager.getActivity(BaseActivity.class).launch(intent);
    }
}
