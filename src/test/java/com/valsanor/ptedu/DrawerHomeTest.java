/*
 * Checks the drawer home screen: the user panel in its left drawer, what that panel shows when
 * signed out and signed in, and which screens its entries start. The started screens are compared
 * by class-name strings in the gqedu package.
 */
package com.valsanor.ptedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valsanor.gqedu.main.activity.ArticleListActivity;
import com.valsanor.pptedu.service.AccountService;
import com.valsanor.ptedu.main.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

/** The drawer home. */
public class DrawerHomeTest extends HomeScreens {

    @Test
    public void userButtonOpensTheRefreshedUserPanel() {
        MainActivity activity = start(MainActivity.class);
        DrawerLayout drawer = activity.getDrawerLayout();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        TextView user = activity.findViewById(R.id.tv_user_name);
        assertEquals("未登录", user.getText().toString());
        View panel = activity.findViewById(R.id.left_drawer);
        // While signed out, an entry that needs an account starts the sign-in screen instead.
        click(panel.findViewById(R.id.tv_my_task));
        assertEquals("com.valsanor.gqedu.main.activity.LoginActivity", started(activity));

        signIn();
        String name = AccountService.username(context());
        assertEquals(2, navButtons(activity).size());
        // The first of the two nav buttons opens the drawer.
        click(navButtons(activity).get(0));
        // The drawer slides open by animation. The main looper is idled in 40 steps of 16 ms, 640
        // ms in all, and computeScroll runs after each step to advance the slide until the drawer
        // is fully open.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Opening the panel refreshed the name from the signed-in account.
        assertEquals(name, user.getText().toString());

        click(panel.findViewById(R.id.tv_my_task));
        assertEquals("com.valsanor.gqedu.main.activity.CoinTaskActivity", started(activity));
        click(panel.findViewById(R.id.tv_my_recharge));
        assertEquals("com.valsanor.gqedu.main.activity.CoinRechargeActivity", started(activity));
        click(panel.findViewById(R.id.tv_my_exchange));
        assertEquals("com.valsanor.gqedu.main.activity.CoinChangeActivity", started(activity));
        click(panel.findViewById(R.id.tv_my_lessons));
        assertEquals("com.valsanor.gqedu.main.activity.LessonListActivity", started(activity));
        click(panel.findViewById(R.id.tv_my_invite));
        assertEquals("com.valsanor.gqedu.main.activity.WebBrowserActivity", started(activity));
        // The articles entry opens the tips list, which must show its articles.
        click(panel.findViewById(R.id.tv_my_articles));
        ArticleListActivity tips = next(activity, ArticleListActivity.class);
        assertTrue(screenTexts(tips).contains("新手必看：图层的基本用法"));
    }
}
