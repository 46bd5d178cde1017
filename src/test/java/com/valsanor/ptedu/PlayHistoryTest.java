/*
 * Fills the Realm store with play records of both players and checks the history screen. Rows come
 * newest first by play time, each row shows where playback stopped, and tapping a row opens the
 * player that owns that record, passing its lesson id. Each test first empties both record tables,
 * so only the records that test stores are listed.
 */
package com.valsanor.ptedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valsanor.gqedu.model.store.PlayRecord;
import com.valsanor.pptedu.main.activity.LessonPlayerActivity;
import com.valsanor.pptedu.model.realm.PlayHistory;
import com.valsanor.ptedu.main.activity.LessonPlayHistoryActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import io.realm.Realm;

/** The play history of both players, a row opens its player at its place. */
public class PlayHistoryTest extends HomeScreens {

    @Before
    public void clearHistory() {
        for (PlayHistory history : Realm.getDefaultInstance().where(PlayHistory.class).findAll()) {
            history.deleteFromRealm();
        }
        for (PlayRecord record : Realm.getDefaultInstance().where(PlayRecord.class).findAll()) {
            record.deleteFromRealm();
        }
    }

    /**
     * Stores one record of the pptedu player. seconds is the position shown as 观看至 and playTime
     * orders the rows. The title is set after the save, by a call of its own.
     */
    static void store(String id, String title, String itemTitle, int seconds, long playTime) {
        PlayHistory history = new PlayHistory();
        history.setId(id);
        history.setUserId("0");
        history.setSession(1);
        history.setItem(2);
        history.setItemTitle(itemTitle);
        history.setCurrTime(seconds);
        history.setPlayTime(playTime);
        PlayHistory.save(history);
        history.setTitleInTransaction(title);
    }

    @Test
    public void listsStoredRecordsAndOpensThePlayer() {
        // Play times 1000, 2000 and 3000 put 202 first, then 203, then 201, even though 202 is
        // stored in the other table.
        store("201", "修图零基础入门", "2. 图层", 65, 1000);
        store("203", "板绘插画入门", "1. 画笔", 3725, 2000);
        PlayRecord drawerPlayed = new PlayRecord();
        drawerPlayed.setId("202");
        drawerPlayed.setUserId("0");
        drawerPlayed.setSession(1);
        drawerPlayed.setItem(1);
        drawerPlayed.setPlayTime(3000);
        PlayRecord.save(drawerPlayed);
        drawerPlayed.setTitleAsync("调色进阶：曲线与色阶");
        LessonPlayHistoryActivity activity = start(LessonPlayHistoryActivity.class);
        frames();
        List<String> texts = screenTexts(activity);
        assertTrue(texts.indexOf("调色进阶：曲线与色阶") < texts.indexOf("板绘插画入门"));
        assertTrue(texts.indexOf("板绘插画入门") < texts.indexOf("修图零基础入门"));
        // 65 seconds shows as 01:05, and 3725 seconds (one hour, two minutes, five seconds) shows
        // as 01:02:05, so an hour field appears only when the position reaches an hour.
        assertTrue(texts.contains("观看至 01:05"));
        assertTrue(texts.contains("观看至 01:02:05"));

        clickText(activity.findViewById(R.id.rv_list), "修图零基础入门");
        // A PlayHistory row opens the pptedu player and passes its id as KEY_LESSON_ID.
        LessonPlayerActivity player = next(activity, LessonPlayerActivity.class);
        assertEquals("201", player.getIntent().getStringExtra("KEY_LESSON_ID"));
        assertTrue(screenTexts(player).contains("修图零基础入门"));

        clickText(activity.findViewById(R.id.rv_list), "调色进阶：曲线与色阶");
        // A PlayRecord row opens the gqedu player instead, with its own id.
        assertEquals("202", next(activity, com.valsanor.gqedu.main.activity.LessonPlayerActivity.class).getIntent().getStringExtra("KEY_LESSON_ID"));
    }

    @Test
    public void saysSoWhenNothingWasPlayed() {
        // Opening a player without playing anything leaves no listed record, so the history screen
        // shows its empty text.
        start(LessonPlayerActivity.class, new Intent(context(), LessonPlayerActivity.class).putExtra("KEY_LESSON_ID", "202"));
        LessonPlayHistoryActivity activity = start(LessonPlayHistoryActivity.class);
        assertTrue(screenTexts(activity).contains("还没有观看记录"));
    }
}
