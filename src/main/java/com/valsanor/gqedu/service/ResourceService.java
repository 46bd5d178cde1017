package com.valsanor.gqedu.service;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.model.entity.Resource;
import com.valsanor.gqedu.service.api.ApiClient;
import com.valsanor.pptedu.config.ApiUrls;

import java.util.Collections;

import m.query.main.MQManager;

/**
 * Resources: the detail of one with what this user pays for it, and buying it with download coins.
 */
public class ResourceService extends ApiClient {

    public ResourceService(MQManager $) {
        super($);
    }

    public void loadResource(String id, ApiCallback callback) {
        get(url(ApiUrls.articleDetailWithTokenUrl, id, APP_VERSION, APP_CHANNEL), Resource.class, callback);
    }

    public void purchase(String resourceId, ApiCallback callback) {
        post(url(ApiUrls.resourceOrderUrl), Collections.singletonMap("post_id", resourceId), Resource.class, callback);
    }
}
