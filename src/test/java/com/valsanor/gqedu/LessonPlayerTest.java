/*
 * Drives the lesson player: unlocking a lesson with resource coins, playing from the outline and
 * downloading its files. It also checks the local stores that collecting and playing write to.
 * Lesson 203 stays locked until paid, while lesson 202 plays from its outline straight away. The
 * VIP test sets the private showAd config field by reflection and restores it afterward. Play
 * records are read back by lesson id and compared with the signed-in user.
 */
package com.valsanor.gqedu;

import com.valsanor.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valsanor.gqedu.main.activity.CoinChangeActivity;
import com.valsanor.gqedu.main.activity.LessonPlayerActivity;
import com.valsanor.gqedu.model.store.Article;
import com.valsanor.gqedu.model.entity.AppConfig;
import com.valsanor.gqedu.model.store.PlayRecord;
import com.valsanor.gqedu.service.AppServices;

import org.junit.Test;

import java.lang.reflect.Field;

import m.query.main.MQManager;

/**
 * The lesson player, and the local stores the screens write.
 */
public class LessonPlayerTest extends AppTestCase {

    @Test
    public void playerUnlocksPlaysFromTheOutlineAndResumesWhereItWasLeft() {
        signIn();
        LessonPlayerActivity player = open(LessonPlayerActivity.class, "KEY_LESSON_ID", "203");
        // Lesson 203 offers an unlock for 8 resource coins, and its VIP entry leads to the
        // exchange screen.
        assertEquals("8 资源币解锁课程", text(player, R.id.tv_resource));
        assertTrue(screenTexts(player).contains("板绘插画入门"));
        click(player.findViewById(R.id.ll_vip));
        assertEquals(CoinChangeActivity.class.getName(), started(player));

        RecyclerView outline = outline(player);
        // Outline row 1 is the second section, and its own nested list holds its lessons, the
        // first being "2.1".
        RecyclerView secondSection = row(outline, 1).findViewById(R.id.rv_lesson_item);
        assertEquals("2.1 平涂", rowTexts(secondSection, 0).get(0));
        click(row(secondSection, 0).findViewById(R.id.tv_lesson_item_name));
        // Before the unlock, a tap on any lesson is refused with a toast.
        assertEquals("需要解锁后才可以观看！", latestToast());

        click(player.findViewById(R.id.ll_resource));
        assertEquals("确定要消耗8资源币解锁课程吗？", shadowOf(latestDialog()).getMessage().toString());
        // After the positive answer, the unlock entry hides. The lesson's file link can then be
        // copied, and a dialog offers to send it on.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("解锁成功", latestToast());
        assertFalse(shown(player.findViewById(R.id.ll_resource)));
        click(player.findViewById(R.id.ll_download_file));
        assertEquals("http://files.edu-portal.example/lesson/203-brushes.zip", clipboard());
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("发送到QQ吗"));

        resumesWhereItWasLeft(player, "203");
    }

    @Test
    public void withAdsOnAVipMemberPlaysACoinLockedLessonAtOnce() throws Exception {
        String token = signIn();
        LessonPlayerActivity player = open(LessonPlayerActivity.class, "KEY_LESSON_ID", "203");
        // The account is made VIP on the server first. The user service then reloads its VIP info,
        // and settle lets the callback land.
        call("api/wallet/changeVip?token=" + enc(token), "action=buy_vip_7");
        AppServices services = AppServices.get(new MQManager(player));
        services.getUserService().loadVipInfo(result -> { });
        settle();
        // showAd is private, so reflection sets it to "1" on the shared config. The finally block
        // puts back the old value, so other tests see the config unchanged.
        Field showAd = AppConfig.class.getDeclaredField("showAd");
        showAd.setAccessible(true);
        AppConfig config = services.configStore().getConfig();
        Object was = showAd.get(config);
        showAd.set(config, "1");
        try {
            // Even with ads on, tryPlay(1, 1) for a VIP member sets the player's URL to the
            // lesson's first video at once.
            player.tryPlay(1, 1);
            assertTrue(((StandardGSYVideoPlayer) player.findViewById(R.id.player_main)).getUrl().endsWith("203-1.mp4"));
        } finally {
            showAd.set(config, was);
        }
    }

    @Test
    public void localStoresKeepCollectedLessonsAndPlayRecords() {
        signIn();
        LessonPlayerActivity player = open(LessonPlayerActivity.class, "KEY_LESSON_ID", "202");
        // Collecting writes the lesson into the local Article store, and a second tap deletes it,
        // so findById then returns null.
        click(player.findViewById(R.id.iv_lesson_detail_collect));
        assertEquals("收藏成功", latestToast());
        assertEquals("调色进阶：曲线与色阶", Article.findById("202").realmGet$title());
        click(player.findViewById(R.id.iv_lesson_detail_collect));
        assertEquals(null, Article.findById("202"));

        RecyclerView section = row(outline(player), 0).findViewById(R.id.rv_lesson_item);
        // Row 1 of outline row 0 is recorded as session 1, item 2, so the record counts from 1
        // while the rows count from 0.
        click(row(section, 1).findViewById(R.id.tv_lesson_item_name));
        PlayRecord record = PlayRecord.findById("202");
        assertEquals(AppServices.get(new MQManager(player)).getUserService().getUserInfo().getId(), record.realmGet$userId());
        assertEquals(1, record.getSession());
        assertEquals(2, record.getItem());
        ((StandardGSYVideoPlayer) player.findViewById(R.id.player_main)).reportProgress(5, 0, 7500, 60000);
        // The third progress argument, 7500, is kept as 7 whole seconds of current time.
        assertEquals(7, PlayRecord.findById("202").getCurrTime());
    }
}
