/*
 * Sends gold requests through ApiClient's get and post and hands each result to the caller's
 * callback. The two exchanges post the chosen action and expect the updated user back; keepUser
 * stores that user in the session before the caller hears of it, so screens that read the account
 * afterwards see the new balances. The package and product calls fetch lists, purchase creates an
 * order and loadOrder reads one. The EventCallback methods throw when called.
 */
package com.valsanor.gqedu.service;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.EventCallback;
import com.valsanor.gqedu.model.entity.CoinOrderInfo;
import com.valsanor.gqedu.model.entity.Feature;
import com.valsanor.gqedu.model.entity.Shortcut;
import com.valsanor.gqedu.model.entity.UserInfo;
import com.valsanor.gqedu.service.api.ApiClient;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.pptedu.config.ApiUrls;

import java.util.Collections;

import m.query.main.MQManager;

/**
 * Gold: the VIP and download-coin products (getCoinChanges, getCoinConsumes) and exchanging gold
 * for them (changeVip, changeDownloadCoin); the recharge packages, recharge orders (purchase) and
 * loading an order.
 */
public class CoinService extends ApiClient implements EventCallback {

    public CoinService(MQManager $) {
        super($);
    }

    @Override
    public void changeVip(String action, ApiCallback callback) {
        // The answer is parsed as a UserInfo so that keepUser can store it.
        post(url(ApiUrls.changeVipUrl), Collections.singletonMap("action", action), UserInfo.class, keepUser(callback));
    }

    @Override
    public void loadRechargeItems(ApiCallback callback) {
        get(ApiUrls.coinRechargeTypeUrl, listOf(Shortcut.class), callback);
    }

    @Override
    public void changeDownloadCoin(String action, ApiCallback callback) {
        post(url(ApiUrls.changeDownloadCoinUrl), Collections.singletonMap("action", action), UserInfo.class, keepUser(callback));
    }

    @Override
    public void getCoinConsumes(ApiCallback callback) {
        get(ApiUrls.coinConsumeUrl, listOf(Feature.class), callback);
    }

    @Override
    public void getCoinChanges(ApiCallback callback) {
        get(ApiUrls.coinChangeUrl, listOf(Feature.class), callback);
    }

    /**
     * Creates a recharge order for the package; the result's data is a CoinOrderInfo.
     */
    public void purchase(String action, ApiCallback callback) {
        // There is no session update here, because the answer is an order and not a user.
        post(url(ApiUrls.createCoinOrderUrl), Collections.singletonMap("action", action), CoinOrderInfo.class, callback);
    }

    public void loadOrder(String orderId, ApiCallback callback) {
        get(url(ApiUrls.orderUrl, orderId), CoinOrderInfo.class, callback);
    }

    @Override
    public void onStored(String action, ApiCallback callback) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public void onFailed(String error, ApiCallback callback) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public void onRemoved(String action, ApiCallback callback) {
        throw new UnsupportedOperationException("not used by the app");
    }

    /**
     * Passes the result on after keeping the user it carries in the session.
     */
    ApiCallback keepUser(final ApiCallback callback) {
        return new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    new AccountService($).update(result.getData(UserInfo.class));
                }
                callback.onResult(result);
            }
        };
    }
}
