package com.valsanor.pptedu.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import m.query.main.MQManager;

/**
 * The server's envelope {"code":1,"msg":"...","data":...}: code 1 is success. Models read from its
 * data get the manager it was read with.
 */
public class JsonResponse {

    static final Gson GSON = new Gson();

    @SerializedName("code")
    int code;

    @SerializedName("msg")
    String msg;

    @SerializedName("data")
    JsonElement data;

    transient MQManager manager;

    /**
     * A body that is not an envelope reads as a failure.
     */
    public static JsonResponse from(MQManager $, String body) {
        JsonResponse response = null;
        try {
            response = GSON.fromJson(body, JsonResponse.class);
        } catch (RuntimeException e) {
            // not JSON: answered below
        }
        if (response == null) {
            response = new JsonResponse();
            response.msg = "数据解析失败";
        }
        response.manager = $;
        return response;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public String getMessage() {
        return msg;
    }

    public <T> T getData(Class<T> type) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        T value = GSON.fromJson(data, type);
        if (value instanceof BaseModel) {
            ((BaseModel) value).setManager(manager);
        }
        return value;
    }

    /**
     * On success the owner hands the callback the data as a list of itemType (empty when there is
     * none); else the failure with the server's message.
     */
    public void loadList(BaseManager owner, Class<?> itemType, ResultCallback callback) {
        if (!isSuccess()) {
            owner.notifyFailureMessage(callback, msg);
            return;
        }
        List<?> list = null;
        if (data != null && data.isJsonArray()) {
            list = GSON.fromJson(data, TypeToken.getParameterized(List.class, itemType).getType());
            for (Object item : list) {
                if (item instanceof BaseModel) {
                    ((BaseModel) item).setManager(manager);
                }
            }
        }
        owner.notifySuccessResult(callback, list == null ? new ArrayList<>() : list);
    }
}
