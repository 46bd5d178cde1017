package com.valsanor.gqedu.service;

import com.valsanor.gqedu.business.core.listener.ApiCallback;

import m.query.main.MQManager;

/**
 * The reward for rating the app in the store: the "store_grade" task.
 */
public class RateService {

    final MQManager $;

    public RateService(MQManager $) {
        this.$ = $;
    }

    public void rewardRating(ApiCallback callback) {
        new TaskService($).doTask("store_grade", callback);
    }
}
