/*
 * Turns a server body into a success flag, a message and JSON data, and adapts MQ HTTP listeners
 * to ResultCallback. Both success and failure answers of a request go through parse. A body that
 * is not the expected object becomes a failed result with a fixed network-error message instead of
 * an exception. getData later decodes the kept JSON into whatever type the caller asks for.
 */
package com.valsanor.ptedu.core.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsanor.ptedu.core.callback.listener.ResultCallback;

import m.query.manager.MQHttpRequestManager;

/**
 * The server's answer {"code":1,"msg":"...","data":...} (code 1 = success), or a local one; cached
 * when it was read from the device instead of the server.
 */
public class ApiResult {

    /**
     * One Gson shared by all results for decoding data.
     */
    static final Gson gson = new Gson();

    boolean success;
    boolean cached;
    String message;
    JsonElement data;

    public ApiResult(boolean success, boolean cached, String message, JsonElement data) {
        this.success = success;
        this.cached = cached;
        this.message = message;
        this.data = data;
    }

    public static ApiResult parse(String body, boolean cached) {
        try {
            // Example: {"code":1,"msg":null,"data":[...]} gives success, an empty message and the
            // array as data, while {"code":0,"msg":"x"} gives failure, message "x" and null data.
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            JsonElement msg = json.get("msg");
            return new ApiResult(json.get("code").getAsInt() == 1, cached,
                    msg == null || msg.isJsonNull() ? "" : msg.getAsString(), json.get("data"));
        } catch (RuntimeException e) {
            // Reached for malformed JSON, a body that is not an object, or a missing code, since
            // each of these throws a runtime exception.
            return new ApiResult(false, cached, "网络异常，请稍后重试", null);
        }
    }

    /** Hands each answer of a request to the callback as an ApiResult. */
    public static MQHttpRequestManager.MQHttpRequestListener listener(final ResultCallback callback) {
        return new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                callback.onResult(parse(result.getResult(), false));
            }

            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                // Failure answers are parsed the same way, so an error body that carries its own
                // msg keeps that message.
                callback.onResult(parse(result.getResult(), false));
            }
        };
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCached() {
        return cached;
    }

    public String getMessage() {
        return message;
    }

    public <T> T getData(Class<T> type) {
        // Null when the answer had no data member; otherwise Gson maps the JSON into the given
        // type.
        return data == null ? null : gson.fromJson(data, type);
    }
}
