/*
 * Loads one resource's detail, parsed as ResourceInfo.
 */
package com.valsanor.pptedu.service;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.ResourceInfo;

import m.query.main.MQManager;

/**
 * Downloadable resources, with their prices for the signed-in user.
 */
public class ResourceService extends BaseManager {

    public ResourceService(MQManager $) {
        super($);
    }

    public void loadResource(String id, ResultCallback callback) {
        // This uses the same article detail url, version and channel as ListService.loadDetail. It
        // parses the answer as ResourceInfo and keeps nothing in ListService's detail cache.
        String url = manager.util().str().format(ApiUrls.articleDetailWithTokenUrl, encode(id), ListService.VERSION, AccountService.CHANNEL);
        getData(url, ResourceInfo.class, callback);
    }
}
