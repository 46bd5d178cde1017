package com.valsanor.ptedu.core.manager.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.ptedu.core.callback.ApiResult;
import com.valsanor.ptedu.core.callback.listener.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import m.query.main.MQManager;

/**
 * Account check, registration and sign-in against the server. A sign-in keeps the token for the
 * whole app (SharedPreferences "account": "token", "username").
 */
public class UserAuthManager {

    static final String APP = "6";

    final MQManager $;

    public UserAuthManager(MQManager $) {
        this.$ = $;
    }

    SharedPreferences account() {
        return $.getContext().getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The result's data is a Boolean: whether the account exists. */
    public void checkAccount(String account, ResultCallback callback) {
        $.get($.util().str().format(ApiUrls.userExistUrl, encode(account), APP), ApiResult.listener(callback));
    }

    public void register(String account, String password, String repassword, String nickname, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        params.put("repassword", repassword);
        params.put("nickname", nickname);
        params.put("app", APP);
        params.put("channel", ConfigService.CHANNEL);
        $.post($.util().str().format(ApiUrls.registerUrl, $.util().date().time()), params, ApiResult.listener(callback));
    }

    public void login(final String account, String password, final ResultCallback callback) {
        String url = $.util().str().format(ApiUrls.authUrl, encode(account), encode(password), APP, ConfigService.CHANNEL);
        $.get(url, ApiResult.listener(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    account().edit().putString("token", result.getData(Profile.class).token)
                            .putString("username", account).apply();
                }
                callback.onResult(result);
            }
        }));
    }

    /** The signed-in account's name; null when nobody is signed in. */
    public String getAccount() {
        SharedPreferences account = account();
        return account.getString("token", null) == null ? null : account.getString("username", null);
    }

    static class Profile {
        String token;
    }
}
