/*
 * Turns a service call into an HTTP request, and its answer into an ApiResult. url() fills a
 * template, get() or post() send it through the MQManager with a listener from listener(), and
 * read() parses the envelope and types its data. The MQManager is the only state: it sends
 * requests, looks up the token and is set on each BaseModel read back.
 */
package com.valsanor.gqedu.service.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.model.BaseModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

/**
 * Base of the services: builds the URLs of the app's ApiUrls templates (arguments URL-encoded,
 * {TOKEN} replaced with the signed-in user's token), sends the request through "$" and reads the
 * envelope {"code","msg","data"} into an ApiResult whose data has the type the service asks for.
 */
public class ApiClient {

    public static final String APP_VERSION = "1.0";

    public static final String APP_CHANNEL = com.valsanor.pptedu.service.AccountService.CHANNEL;

    static final Gson GSON = new Gson();

    protected final MQManager $;

    public ApiClient(MQManager $) {
        this.$ = $;
    }

    /**
     * The signed-in token of the app's one sign-in store (pptedu's AccountService); empty when
     * signed out.
     */
    protected String token() {
        return com.valsanor.pptedu.service.AccountService.token($.getContext());
    }

    /**
     * Each argument passes through String.valueOf and is encoded before formatting, so a null
     * becomes "null" and 2 becomes "2". An argument holding "{TOKEN}" turns into %7BTOKEN%7D
     * first, so only the template's own placeholder takes the token.
     */
    protected String url(String template, Object... args) {
        Object[] encoded = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            encoded[i] = encode(String.valueOf(args[i]));
        }
        return $.util().str().format(template, encoded).replace("{TOKEN}", encode(token()));
    }

    protected void get(String url, Type type, ApiCallback callback) {
        $.get(url, listener(type, callback));
    }

    protected void post(String url, Map<String, String> params, Type type, ApiCallback callback) {
        $.post(url, params, listener(type, callback));
    }

    /**
     * On failure the body is read only for its message, and null as the type skips the data. The
     * result is then rebuilt as failed, so a failing request whose body says code 1 still reaches
     * the callback as a failure.
     */
    MQHttpRequestManager.MQHttpRequestListener listener(final Type type, final ApiCallback callback) {
        return new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                callback.onResult(read(result.getResult(), type));
            }

            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                ApiResult failure = read(result.getResult(), null);
                callback.onResult(new ApiResult(false, failure.getMessage(), null));
            }
        };
    }

    /**
     * A body that does not parse as a JSON object gives the generic network message instead of
     * throwing.
     */
    ApiResult read(String body, Type type) {
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new ApiResult(false, "网络请求失败，请稍后重试", null);
        }
        // Code 1 is the only success; a missing code reads as failure.
        boolean success = envelope.has("code") && envelope.get("code").getAsInt() == 1;
        String message = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : "";
        JsonElement data = envelope.get("data");
        // Data is typed only for a success that has a type and non-null data. Otherwise the result
        // keeps its success flag and message with null data, so a success without data still
        // counts as success.
        if (!success || type == null || data == null || data.isJsonNull()) {
            return new ApiResult(success, message, null);
        }
        Object value = GSON.fromJson(data, type);
        // Models read back, alone or inside a list, get this client's MQManager; other values such
        // as a Boolean pass on as Gson made them.
        if (value instanceof BaseModel) {
            ((BaseModel) value).setManager($);
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof BaseModel) {
                    ((BaseModel) item).setManager($);
                }
            }
        }
        return new ApiResult(true, message, value);
    }

    /**
     * For example, listOf(CoinTask.class) is the Type List<CoinTask>, which Gson needs to build
     * CoinTask elements rather than maps.
     */
    protected static Type listOf(Class<?> type) {
        return TypeToken.getParameterized(List.class, type).getType();
    }

    /**
     * The platform always supports UTF-8, so the checked exception is rethrown unchecked.
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
