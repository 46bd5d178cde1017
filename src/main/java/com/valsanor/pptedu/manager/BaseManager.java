package com.valsanor.pptedu.manager;

import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.JsonResponse;
import com.valsanor.pptedu.service.AccountService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

/**
 * Base of the services: requests to the server with the signed-in token put in for "{TOKEN}", and
 * the ways results reach a callback.
 */
public class BaseManager {

    protected MQManager manager;

    public BaseManager() {
    }

    public BaseManager(MQManager $) {
        manager = $;
    }

    /**
     * Posts the form. The callback's success is the transport's; the body is read with parse().
     */
    public void post(String url, HashMap<String, String> params, ResultCallback callback) {
        manager.post(withToken(url), params, transport(callback));
    }

    protected void get(String url, ResultCallback callback) {
        manager.get(withToken(url), transport(callback));
    }

    /**
     * GETs the url; the callback gets the envelope's outcome and message with its data as type.
     */
    protected void getData(String url, final Class<?> type, final ResultCallback callback) {
        get(url, envelope(type, callback));
    }

    protected void postData(String url, HashMap<String, String> params, final Class<?> type, final ResultCallback callback) {
        post(url, params, envelope(type, callback));
    }

    /**
     * GETs the url; the callback gets the envelope's data as a list of itemType.
     */
    protected void getList(String url, final Class<?> itemType, final ResultCallback callback) {
        get(url, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    JsonResponse.from(manager, result.getBody()).loadList(BaseManager.this, itemType, callback);
                } else {
                    notifyFailureMessage(callback, result.getMessage());
                }
            }
        });
    }

    ResultCallback envelope(final Class<?> type, final ResultCallback callback) {
        return new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    JsonResponse response = JsonResponse.from(manager, result.getBody());
                    callback.onResult(new ApiResult(response.isSuccess(), response.getMessage(),
                            type == null ? null : response.getData(type), result.getBody()));
                } else {
                    notifyFailureMessage(callback, result.getMessage());
                }
            }
        };
    }

    MQHttpRequestManager.MQHttpRequestListener transport(final ResultCallback callback) {
        return new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                callback.onResult(new ApiResult(true, null, null, result.getResult()));
            }

            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                String message = result.getResult() == null ? "网络连接失败，请稍后重试"
                        : JsonResponse.from(manager, result.getResult()).getMessage();
                callback.onResult(new ApiResult(false, message, null, result.getResult()));
            }
        };
    }

    /**
     * The url with "{TOKEN}" replaced by the signed-in token (empty when signed out).
     */
    protected String withToken(String url) {
        return url.replace("{TOKEN}", encode(AccountService.token(manager.getContext())));
    }

    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A text result is also the result's message.
     */
    public void notifySuccessResult(ResultCallback callback, Object data) {
        callback.onResult(new ApiResult(true, null, data, null));
    }

    /**
     * A failure without a message (an empty one).
     */
    public void notifyFailure(ResultCallback callback) {
        callback.onResult(new ApiResult(false, "", null, null));
    }

    public void notifyFailureMessage(ResultCallback callback, String message) {
        callback.onResult(new ApiResult(false, message, null, null));
    }
}
