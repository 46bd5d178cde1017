package com.valsanor.gqedu.service;

import com.valsanor.gqedu.model.entity.UserInfo;
import com.valsanor.gqedu.model.store.PlayRecord;
import com.valsanor.pptedu.main.MainApplication;

/**
 * The local play records of lessons (where each was left), kept in the Realm store.
 */
public class PlayRecordStore {

    /**
     * Makes sure the lesson has a play record of the signed-in user ("0" when signed out), so the
     * player can write its place into it.
     */
    public void bindLesson(String lessonId) {
        if (PlayRecord.findById(lessonId) == null) {
            PlayRecord record = new PlayRecord();
            record.setId(lessonId);
            UserInfo user = AppServices.get(MainApplication.$).getUserService().getUserInfo();
            record.setUserId(user == null ? "0" : user.getId());
            PlayRecord.save(record);
        }
    }
}
