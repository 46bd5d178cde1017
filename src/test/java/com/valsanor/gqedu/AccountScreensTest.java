/*
 * Tests the login screen's register and sign-in flow and the rating task's coin reward. The rating
 * test keeps the CoinTaskActivity controller so it can pause and resume the screen as if the user
 * came back from the store. backAfter moves the screen's recorded start time back instead of
 * waiting. Coin balances are read straight from the server with call.
 */
package com.valsanor.gqedu;

import com.valsanor.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valsanor.gqedu.main.activity.CoinTaskActivity;
import com.valsanor.gqedu.main.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Login/register and the rating reward.
 */
public class AccountScreensTest extends AppTestCase {

    @Test
    public void loginRegistersNewAccountsAndSignsExistingOnesIn() {
        String name = "g" + System.nanoTime();
        String token = registerAndSignInAgain(LoginActivity.class, name);
        // The server's user_login field holds the name the account was registered under.
        assertTrue(call("api/user/getUserInfo?token=" + token, null).contains("\"user_login\":\"" + name + "\""));
        assertEquals(name, com.valsanor.pptedu.service.AccountService.username(context()));
        assertFalse(token().isEmpty());
    }

    @Test
    public void ratingRewardsAStayOfTenSecondsOrMore() throws Exception {
        // No signIn has run yet in this test, so the rating click is refused with a toast and the
        // login screen is started.
        ActivityController<CoinTaskActivity> guest = Robolectric.buildActivity(CoinTaskActivity.class).setup();
        settle();
        click(rowWith(guest.get().findViewById(R.id.rv_newuser_task), "应用评分").findViewById(R.id.btn_do));
        assertEquals("去APP商店评分前必须要绑定账号，才能送出金币哦！请您先绑定账号吧！", latestToast());
        next(guest.get(), LoginActivity.class);

        // signIn stores the token app-wide, so the task screen built next sees a signed-in user.
        String token = signIn();
        ActivityController<CoinTaskActivity> tasks = Robolectric.buildActivity(CoinTaskActivity.class).setup();
        settle();
        rate(tasks);
        Intent market = shadowOf(tasks.get()).getNextStartedActivity();
        assertEquals("market://details?id=" + context().getPackageName(), market.getDataString());
        backAfter(tasks, 3);
        // 3 s is under the ten-second minimum: the latest alert has an empty message and the
        // balance stays at 100.
        assertEquals("", latestAlert());
        assertTrue(call("api/user/getUserInfo?token=" + token, null).contains("\"coin\":100"));

        rate(tasks);
        // 11 s passes the minimum: the reward takes the balance from 100 to 130 and the row shows
        // its finished mark.
        backAfter(tasks, 11);
        assertEquals("恭喜您评分成功，谢谢您的宝贵建议，首评金币已奉上，请您查收！", latestAlert());
        assertTrue(call("api/user/getUserInfo?token=" + token, null).contains("\"coin\":130"));
        assertTrue(shown(rowWith(tasks.get().findViewById(R.id.rv_newuser_task), "应用评分").findViewById(R.id.tv_finish)));
    }

    /** The message of the latest alert (loading dialogs left out). */
    static String latestAlert() {
        String message = null;
        // Every shown dialog is visited and the last match wins; null when there is none.
        // ProgressDialog extends AlertDialog, hence its exclusion.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                message = shadowOf((AlertDialog) dialog).getMessage().toString();
            }
        }
        return message;
    }

    static void rate(ActivityController<CoinTaskActivity> tasks) {
        RecyclerView newUser = tasks.get().findViewById(R.id.rv_newuser_task);
        click(rowWith(newUser, "应用评分").findViewById(R.id.btn_do));
    }

    /** The user comes back from the store the given seconds after leaving for it. */
    static void backAfter(ActivityController<CoinTaskActivity> tasks, int seconds) throws Exception {
        // The field is declared on the superclass, and getDeclaredField does not see inherited
        // fields.
        Field start = tasks.get().getClass().getSuperclass().getDeclaredField("rateStartTime");
        start.setAccessible(true);
        ((Calendar) start.get(tasks.get())).add(Calendar.SECOND, -seconds);
        // Pause then resume runs the screen's return check against the shifted start time: shifted
        // back 11 s, the stay reads as about 11 s.
        tasks.pause().resume();
        settle();
    }
}
