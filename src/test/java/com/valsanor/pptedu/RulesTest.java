/*
 * Checks the error paths under the pptedu screens: coin shortages, a repeated daily sign-in,
 * failed loads, a stored token the server no longer knows, and downloads in review mode. Cases
 * assert the message shown and, where it applies, that balances, the clipboard or the sign-in
 * state were left as they were.
 */
package com.valsanor.pptedu;

import com.valsanor.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.valsanor.pptedu.main.activity.ArticleDetailActivity;
import com.valsanor.pptedu.main.activity.CoinTaskActivity;
import com.valsanor.pptedu.main.activity.LessonPlayerActivity;
import com.valsanor.pptedu.main.activity.OrderPayActivity;
import com.valsanor.pptedu.main.activity.ResourceDetailActivity;
import com.valsanor.pptedu.model.entity.ConfigInfo;
import com.valsanor.pptedu.service.AccountService;
import com.valsanor.pptedu.service.ConfigService;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * The rules and error paths the pptedu screens rest on: the server's refusals reach the user as its
 * message and change nothing.
 */
public class RulesTest extends AppTestCase {

    @Test
    public void downloadCoinShortagesAreToldAndBuyNothing() {
        downloadCoinShortagesAreToldAndChangeNothing(ResourceDetailActivity.class, LessonPlayerActivity.class);
    }

    @Test
    public void aSecondSignInTheSameDayIsRefusedAndRewardsOnce() {
        String token = signIn();
        CoinTaskActivity tasks = open(CoinTaskActivity.class);
        // The sign-in is done through the API first, so the tap is the second one that day and is
        // refused. The coin total stays at 110, one reward over the starting 100.
        call("api/task/dothis?action=sign_in&token=" + enc(token), null);
        click(rowWith(tasks.findViewById(R.id.rv_day_task), "每日签到").findViewById(R.id.btn_do));
        assertEquals("今天已经签到过了", latestToast());
        assertTrue(call("api/user/getUserInfo?token=" + enc(token), null).contains("\"coin\":110"));

        // A freshly opened task screen reads the done state from the server and shows the finished
        // mark in place of the button.
        RecyclerView day = open(CoinTaskActivity.class).findViewById(R.id.rv_day_task);
        assertTrue(shown(rowWith(day, "每日签到").findViewById(R.id.tv_finish)));
        assertFalse(shown(rowWith(day, "每日签到").findViewById(R.id.btn_do)));
    }

    @Test
    public void failedLoadsAreToldAndCloseTheScreen() {
        signIn();
        OrderPayActivity order = open(OrderPayActivity.class, "KEY_ORDER_ID", "C0");
        // A missing order shows the server's message and closes the screen.
        toldAndClosed(order, "订单不存在");

        // an id the HTTP layer cannot send: a transport failure, which carries no message
        OrderPayActivity unsent = open(OrderPayActivity.class, "KEY_ORDER_ID", "C\n0");
        toldAndClosed(unsent, "");

        // Id 101 is not a lesson, so the player fails its load the same way an unknown article
        // does.
        ArticleDetailActivity article = open(ArticleDetailActivity.class, "KEY_ID", "999");
        toldAndClosed(article, "内容不存在");

        LessonPlayerActivity notALesson = open(LessonPlayerActivity.class, "KEY_LESSON_ID", "101");
        toldAndClosed(notALesson, "内容不存在");
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsDroppedSoAPaidDownloadAsksForNothing() {
        // Stores a token the server does not recognise. The download request made with it must
        // clear the stored token, and nothing may be copied.
        AccountService.token(context(), "unknown", "ghost");
        ResourceDetailActivity resource = open(ResourceDetailActivity.class, "KEY_ID", "301");
        click(resource.findViewById(R.id.rl_download));
        assertEquals("", token());
        assertFalse(((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void inReviewModeADownloadIsHandedOnAndTheUserStaysSignedIn() throws Exception {
        String token = signIn();
        // ConfigService keeps its config in a static field. It is swapped for one with is_review
        // set to 1 and put back in the finally block, so other tests see the loaded config.
        Field config = ConfigService.class.getDeclaredField("config");
        config.setAccessible(true);
        Object loaded = config.get(null);
        config.set(null, new Gson().fromJson("{\"is_review\":\"1\"}", ConfigInfo.class));
        try {
            ResourceDetailActivity resource = open(ResourceDetailActivity.class, "KEY_ID", "302");
            click(resource.findViewById(R.id.rl_download));
            assertEquals("http://files.edu-portal.example/res/302-fonts.zip", clipboard());
            assertEquals(token, token());
        } finally {
            config.set(null, loaded);
        }
    }
}
