package com.valsanor.gqedu.service;

import com.valsanor.gqedu.model.store.PlayRecord;

/**
 * The local play records of lessons (where each was left), kept in the Realm store.
 */
public class PlayRecordStore {

    /**
     * Makes sure the lesson has a play record, so the player can write its place into it.
     */
    public void bindLesson(String lessonId) {
        if (PlayRecord.findById(lessonId) == null) {
            PlayRecord record = new PlayRecord();
            record.setId(lessonId);
            record.setUserId("0");
            PlayRecord.save(record);
        }
    }
}
