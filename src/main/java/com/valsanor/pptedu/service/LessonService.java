package com.valsanor.pptedu.service;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.LessonData;

import m.query.main.MQManager;

/**
 * Lessons, with what the signed-in user has unlocked.
 */
public class LessonService extends BaseManager {

    public LessonService(MQManager $) {
        super($);
    }

    /**
     * Loads lesson id (a LessonData) from the network. The server counts the signed-in user as a
     * learner once, whichever load that is, so firstLoad changes nothing here.
     */
    public void fetchLesson(String id, boolean firstLoad, ResultCallback callback) {
        String url = manager.util().str().format(ApiUrls.lessonDetailWithTokenUrl, encode(id), ListService.VERSION, AccountService.CHANNEL);
        getData(url, LessonData.class, callback);
    }
}
