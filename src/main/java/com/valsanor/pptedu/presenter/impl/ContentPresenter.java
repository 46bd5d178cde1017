/*
 * Sends account requests to the server over HTTP and turns each reply into a ResultCallback
 * outcome. GET endpoints go through manager.get with an MQHttpRequestListener, and POSTs go
 * through the inherited post helper. Every reply body is read as a JsonResponse, whose own success
 * flag decides between success and failure. List replies go to JsonResponse.loadList with the
 * element class. Single replies pass on either the server message or an OrderInfo parsed from the
 * data section.
 */
package com.valsanor.pptedu.presenter.impl;

import java.util.HashMap;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.data.task.ContentContractView;
import com.valsanor.pptedu.model.entity.CoinProduct;
import com.valsanor.pptedu.model.entity.CoinRechargeItem;
import com.valsanor.pptedu.model.entity.JsonResponse;
import com.valsanor.pptedu.model.entity.OrderInfo;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager.MQHttpRequestListener;
import m.query.manager.MQHttpRequestManager.MQHttpResult;

public class ContentPresenter extends BaseManager implements ContentContractView {

    public ContentPresenter(MQManager $) {
        super($);
    }

    /**
     * Shared by changeVip and changeDownloadCoin: POSTs the action string as the only parameter
     * and reports the server message as the success value. A transport failure passes ApiResult's
     * message, while a reply whose JsonResponse flag is false passes the server's message.
     */
    void requestAction(String url, String action, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        post(url, params, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    JsonResponse bean = result.parse(JsonResponse.class);
                    if (bean.isSuccess()) {
                        notifySuccessResult(callback, bean.getMessage());
                    } else {
                        notifyFailureMessage(callback, bean.getMessage());
                    }
                } else {
                    notifyFailureMessage(callback, result.getMessage());
                }
            }
        });
    }

    @Override
    public void getCoinRechargeTypes(final ResultCallback callback) {
        manager.get(ApiUrls.coinRechargeTypeUrl, new MQHttpRequestListener() {
            @Override
            public void onSuccess(MQHttpResult http) {
                JsonResponse.from(manager, http.getResult()).loadList(ContentPresenter.this, CoinRechargeItem.class, callback);
            }

            @Override
            public void onFailure(MQHttpResult http) {
                // An HTTP failure reports without a message, unlike requestAction, which forwards
                // one.
                notifyFailure(callback);
            }
        });
    }

    @Override
    public void changeVip(String action, ResultCallback callback) {
        requestAction(ApiUrls.changeVipUrl, action, callback);
    }

    @Override
    public void changeDownloadCoin(String action, ResultCallback callback) {
        requestAction(ApiUrls.changeDownloadCoinUrl, action, callback);
    }

    /**
     * Same flow as getCoinRechargeTypes, but each list element is parsed as CoinProduct.
     */
    @Override
    public void getCoinChanges(final ResultCallback callback) {
        manager.get(ApiUrls.coinChangeUrl, new MQHttpRequestListener() {
            @Override
            public void onSuccess(MQHttpResult http) {
                JsonResponse.from(manager, http.getResult()).loadList(ContentPresenter.this, CoinProduct.class, callback);
            }

            @Override
            public void onFailure(MQHttpResult http) {
                notifyFailure(callback);
            }
        });
    }

    @Override
    public void buy(String postId, final ResultCallback callback) {
        // Sends nothing unless the network reports connected. In that case the method returns and
        // callback is not called.
        if (ServiceLocator.instance(manager).getNetwork().isConnected()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("post_id", postId);
            // Sends post_id as the only parameter. A transport failure reports without a message,
            // while a server-side refusal reports the server's message.
            post(ApiUrls.buyUrl, params, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.isSuccess()) {
                        JsonResponse resp = result.parse(JsonResponse.class);
                        if (resp.isSuccess()) {
                            notifySuccessResult(callback, resp.getMessage());
                        } else {
                            notifyFailureMessage(callback, resp.getMessage());
                        }
                    } else {
                        notifyFailure(callback);
                    }
                }
            });
        }
    }

    /**
     * Same handling as getCoinChanges against coinConsumeUrl, with elements also parsed as
     * CoinProduct.
     */
    @Override
    public void getCoinConsumes(final ResultCallback callback) {
        manager.get(ApiUrls.coinConsumeUrl, new MQHttpRequestListener() {
            @Override
            public void onSuccess(MQHttpResult http) {
                JsonResponse.from(manager, http.getResult()).loadList(ContentPresenter.this, CoinProduct.class, callback);
            }

            @Override
            public void onFailure(MQHttpResult http) {
                notifyFailure(callback);
            }
        });
    }

    /**
     * Same request and error handling as requestAction, except that a successful reply delivers
     * the data section parsed as OrderInfo instead of the message.
     */
    @Override
    public void createCoinOrder(String action, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        post(ApiUrls.createCoinOrderUrl, params, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    JsonResponse bean = result.parse(JsonResponse.class);
                    if (bean.isSuccess()) {
                        notifySuccessResult(callback, bean.getData(OrderInfo.class));
                    } else {
                        notifyFailureMessage(callback, bean.getMessage());
                    }
                } else {
                    notifyFailureMessage(callback, result.getMessage());
                }
            }
        });
    }

    @Override
    public void getOrder(String orderId, final ResultCallback callback) {
        // Builds the URL by formatting ApiUrls.orderUrl with orderId through the manager's string
        // utility.
        String url = manager.util().str().format(ApiUrls.orderUrl, orderId);
        manager.get(url, new MQHttpRequestListener() {
            @Override
            public void onSuccess(MQHttpResult http) {
                // The body is parsed straight from the HTTP result, so a successful call whose
                // JsonResponse flag is false still ends in notifyFailureMessage with the server's
                // message.
                JsonResponse res = JsonResponse.from(manager, http.getResult());
                if (res.isSuccess()) {
                    notifySuccessResult(callback, res.getData(OrderInfo.class));
                } else {
                    notifyFailureMessage(callback, res.getMessage());
                }
            }

            @Override
            public void onFailure(MQHttpResult http) {
                // A transport failure reports without a message.
                notifyFailure(callback);
            }
        });
    }


}
