package com.valsanor.pptedu.service;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;

import m.query.main.MQManager;

/**
 * Records visits of posts: each one adds a hit to the post's count on the server.
 */
public class HistoryService extends BaseManager {

    public HistoryService(MQManager $) {
        super($);
    }

    public void addHistory(String id) {
        get(manager.util().str().format(ApiUrls.articleHitUrl, encode(id)), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
            }
        });
    }
}
