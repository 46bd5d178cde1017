package com.valsanor.gqedu.service.api;

/**
 * One server answer: success (code 1), its message, and its data already read into the type the
 * service asked for (a model, a list of models, a Boolean, or null).
 */
public class ApiResult {

    boolean success;

    String message;

    Object data;

    public ApiResult(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public <T> T getData(Class<T> type) {
        return type.cast(data);
    }
}
