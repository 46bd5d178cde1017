/*
 * Drives the lesson player: playing, coin unlocks, collecting, sharing, locked items, and the play
 * records kept in the local PlayHistory store, keyed by lesson id. Sections and their items are
 * picked through the outline list, and each section holds its own item list. The last test turns
 * on two server flags and reads the player's private playbackGate by reflection to follow the
 * checked play path. It then buys VIP and shows that this path is skipped.
 */
package com.valsanor.pptedu;

import com.valsanor.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valsanor.pptedu.data.task.Checkable;
import com.valsanor.pptedu.main.activity.CoinExchangeActivity;
import com.valsanor.pptedu.main.activity.LessonPlayerActivity;
import com.valsanor.pptedu.model.realm.PlayHistory;
import com.valsanor.pptedu.service.AccountService;

import org.junit.Test;

import java.lang.reflect.Field;

import apiserver.ServerContent;
import m.query.main.MQManager;

/**
 * The lesson player, and the play records it keeps in the local store.
 */
public class LessonPlayerTest extends AppTestCase {

    @Test
    public void playerPlaysUnlocksWithCoinsAndResumesWhereItWasLeft() {
        signIn();
        LessonPlayerActivity player = open(LessonPlayerActivity.class, "KEY_LESSON_ID", "203");
        StandardGSYVideoPlayer video = player.findViewById(R.id.player_main);
        assertTrue(video.getUrl().endsWith(".mp4"));
        // Lesson 203 is locked and costs 8 resource coins to unlock.
        assertEquals("8 资源币解锁课程", text(player, R.id.tv_resource));
        assertTrue(screenTexts(player).contains("板绘插画入门"));
        click(player.findViewById(R.id.ll_vip));
        assertEquals(CoinExchangeActivity.class.getName(), started(player));
        click(player.findViewById(R.id.iv_lesson_detail_collect));
        assertEquals("收藏成功", latestToast());
        click(player.findViewById(R.id.iv_lesson_detail_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(player).getNextStartedActivity().getAction());

        RecyclerView secondSection = row(outline(player), 1).findViewById(R.id.rv_lesson_item);
        assertEquals("2.1 平涂", rowTexts(secondSection, 0).get(0));
        // Items of a locked lesson refuse to play until the lesson is unlocked.
        click(row(secondSection, 0).findViewById(R.id.tv_lesson_item_name));
        assertEquals("需要解锁后才可以观看！", latestToast());

        // Confirming the 8-coin unlock hides the unlock button. The lesson file can then be
        // copied, and sending it fails when the messaging app is not installed.
        click(player.findViewById(R.id.ll_resource));
        assertEquals("确定要消耗8资源币解锁课程吗？", shadowOf(latestDialog()).getMessage().toString());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(shown(player.findViewById(R.id.ll_resource)));
        click(player.findViewById(R.id.ll_download_file));
        assertEquals("http://files.edu-portal.example/lesson/203-brushes.zip", clipboard());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("发送失败，请确认是否安装QQ应用。", latestToast());

        resumesWhereItWasLeft(player, "203");
    }

    @Test
    public void playRecordsAreStoredAndUpdatedAsItemsPlay() {
        // Play records need no sign-in; they live in the local store.
        LessonPlayerActivity player = open(LessonPlayerActivity.class, "KEY_LESSON_ID", "202");
        RecyclerView section = row(outline(player), 0).findViewById(R.id.rv_lesson_item);
        click(row(section, 1).findViewById(R.id.tv_lesson_item_name));
        // Positions are stored one-based: section index 0 and row index 1 become session 1, item
        // 2.
        PlayHistory record = PlayHistory.findById("202");
        assertEquals(1, record.getSession());
        assertEquals(2, record.getItem());
        ((StandardGSYVideoPlayer) player.findViewById(R.id.player_main)).reportProgress(5, 0, 7500, 60000);
        // After the progress report carrying 7500 and 60000, the stored current time must be 7.
        assertEquals(7, PlayHistory.findById("202").getCurrTime());
        click(row(section, 0).findViewById(R.id.tv_lesson_item_name));
        assertEquals(1, PlayHistory.findById("202").getItem());
    }

    @Test
    public void withPlayChecksOnALockedLessonPlaysThroughTheCheckedPathAndAtOnceForVip() throws Exception {
        JsonObject data = ServerContent.root(server);
        // Both flags go on the server's shared content root. The finally block removes them so
        // later tests see the server as before.
        data.addProperty("user_is_show_ad", 1);
        data.addProperty("user_is_play_check", 1);
        try {
            String token = signIn();
            LessonPlayerActivity player = open(LessonPlayerActivity.class, "KEY_LESSON_ID", "203");
            Field field = LessonPlayerActivity.class.getDeclaredField("playbackGate");
            field.setAccessible(true);
            Checkable gate = (Checkable) field.get(player);
            // The gate's state before any play is kept, because the test only needs to know that
            // the gate flips once.
            boolean loaded = gate.isChecked();
            RecyclerView firstSection = row(outline(player), 0).findViewById(R.id.rv_lesson_item);
            click(row(firstSection, 0).findViewById(R.id.tv_lesson_item_name));
            assertEquals(!loaded, gate.isChecked());
            StandardGSYVideoPlayer video = player.findViewById(R.id.player_main);
            assertTrue(video.getUrl().endsWith("203-1.mp4"));

            call("api/wallet/changeVip?token=" + enc(token), "action=buy_vip_7");
            new AccountService(new MQManager(player)).loadVipInfo(result -> { });
            settle();
            // The URL is blanked first, so the next assertion can only pass if checkAndPlay sets
            // it again.
            video.setUp("", false, null, null, "");
            player.checkAndPlay(1, 1);
            assertTrue(video.getUrl().endsWith("203-1.mp4"));
            // As a VIP the lesson plays at once, and the gate is not flipped a second time.
            assertEquals(!loaded, gate.isChecked());
        } finally {
            data.remove("user_is_show_ad");
            data.remove("user_is_play_check");
        }
    }
}
