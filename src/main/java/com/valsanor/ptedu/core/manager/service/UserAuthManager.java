/*
 * Talks to the account endpoints. checkAccount and register pass the server's answer straight to
 * the caller. login first stores the returned token with the account name through AccountService
 * and then forwards the same result. getAccount reads that stored name back, so after a successful
 * login it is no longer null.
 */
package com.valsanor.ptedu.core.manager.service;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.service.AccountService;
import com.valsanor.ptedu.core.callback.ApiResult;
import com.valsanor.ptedu.core.callback.listener.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import m.query.main.MQManager;

/**
 * Account check, registration and sign-in against the server. A sign-in keeps the token and account
 * name for the whole app in pptedu's AccountService.
 */
public class UserAuthManager {

    /**
     * App id sent with the existence check, the registration and the sign-in.
     */
    static final String APP = "6";

    final MQManager $;

    public UserAuthManager(MQManager $) {
        this.$ = $;
    }

    /**
     * URL-encodes a query value as UTF-8 and treats null as an empty string; UTF-8 is always
     * supported, so the catch is not expected to run.
     */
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
        params.put("channel", AccountService.CHANNEL);
        // The register URL is filled with the current time from the manager's date utility, and
        // the form fields go in the POST body.
        $.post($.util().str().format(ApiUrls.registerUrl, $.util().date().time()), params, ApiResult.listener(callback));
    }

    public void login(final String account, String password, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        $.post($.util().str().format(ApiUrls.authUrl, APP, AccountService.CHANNEL), params, ApiResult.listener(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    // Only a success stores the token; the data is decoded into Profile, and only
                    // its token field is read.
                    AccountService.token($.getContext(), result.getData(Profile.class).token, account);
                }
                // Called for success and failure alike, after the token is stored, so the caller
                // can read the account at once.
                callback.onResult(result);
            }
        }));
    }

    /** The signed-in account's name; null when nobody is signed in. */
    public String getAccount() {
        return AccountService.username($.getContext());
    }

    /**
     * Shape of the sign-in data; Gson fills token from the member of the same name.
     */
    static class Profile {
        String token;
    }
}
