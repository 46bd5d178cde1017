package com.valsanor.pptedu.manager.result;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * The outcome of one request: success flag, message, the data it carries (an object, a list or a
 * JSON value read on demand) and the raw response body.
 */
public class ApiResult {

    static final Gson GSON = new Gson();

    boolean success;
    String message;
    Object data;
    String body;

    public ApiResult(boolean success, String message, Object data, String body) {
        this.success = success;
        this.message = message;
        this.data = data;
        this.body = body;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The message; a result whose data is a text and which has no message of its own reads that text.
     */
    public String getMessage() {
        if (message == null && data instanceof String) {
            return (String) data;
        }
        return message;
    }

    /**
     * The data as the given type: the object itself when it is one, else the JSON value read as it.
     */
    public <T> T getData(Class<T> type) {
        if (type.isInstance(data)) {
            return type.cast(data);
        }
        if (data instanceof JsonElement) {
            return GSON.fromJson((JsonElement) data, type);
        }
        return null;
    }

    public String getBody() {
        return body;
    }

    /**
     * The response body read as the given type; null when there is no body or it is not JSON.
     */
    public <T> T parse(Class<T> type) {
        try {
            return GSON.fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
