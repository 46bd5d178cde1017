package com.valsanor.gqedu.service;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.model.entity.LessonDetail;
import com.valsanor.gqedu.service.api.ApiClient;
import com.valsanor.pptedu.config.ApiUrls;

import java.util.Collections;

import m.query.main.MQManager;

/**
 * Lessons: the detail of one (sections, lock state for this user) and unlocking it with download
 * coins.
 */
public class LessonService extends ApiClient {

    public LessonService(MQManager $) {
        super($);
    }

    /**
     * The result's data is a LessonDetail. The first load of a player screen counts one more learner
     * view of the lesson.
     */
    public void load(String lessonId, boolean firstLoad, ApiCallback callback) {
        if (firstLoad) {
            new ArticleService($).markViewed(lessonId);
        }
        get(url(ApiUrls.lessonDetailWithTokenUrl, lessonId, APP_VERSION, APP_CHANNEL), LessonDetail.class, callback);
    }

    public void unlock(String lessonId, ApiCallback callback) {
        post(url(ApiUrls.buyUrl), Collections.singletonMap("post_id", lessonId), LessonDetail.class, callback);
    }
}
