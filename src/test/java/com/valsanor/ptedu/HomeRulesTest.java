/*
 * Checks how the home screens depend on the config: a cached config applies by the end of onInit,
 * while without one the tabs and drawer wait for the server's answer. The two nested activities
 * record the tab titles and drawer lock mode right after onInit, so a test can compare that first
 * state with the state once loading has settled. Also covers the permission-prompt count across
 * two starts, no prompt when permissions are granted, and the double-back exit.
 */
package com.valsanor.ptedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;

import com.valsanor.ptedu.main.activity.MainActivity;
import com.valsanor.ptedu.main.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


/** The rules the home screens rest on. */
public class HomeRulesTest extends HomeScreens {

    static final String REVIEW_CONFIG = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"is_review\":\"1\",\"is_ask_permission\":\"0\"}}";

    void cacheConfig(String body) {
        // commit is used rather than apply, so the body is written before the activity starts and
        // reads it.
        context().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("config", body).commit();
    }

    /** The home screens as the config first leaves them, before the server's answer can come. */
    public static class FirstTabActivity extends MainTabActivity {
        List<String> tabsAfterInit;

        @Override
        protected void onInit() {
            super.onInit();
            tabsAfterInit = titles(findViewById(R.id.tab_bar_main));
        }
    }

    public static class FirstDrawerActivity extends MainActivity {
        int lockAfterInit;

        @Override
        protected void onInit() {
            super.onInit();
            lockAfterInit = getDrawerLayout().getDrawerLockMode(Gravity.LEFT);
        }
    }

    @Test
    public void aCachedReviewConfigShowsTheTemplatesTabAndIsTheOnlyAnswer() {
        // The tabs built from the cached config keep the templates tab second, even though the
        // stored config afterwards holds is_review 0. The later answer therefore does not rebuild
        // them.
        cacheConfig(REVIEW_CONFIG);
        FirstTabActivity activity = start(FirstTabActivity.class);
        assertEquals("模板", activity.tabsAfterInit.get(1));
        assertEquals("模板", titles(activity.findViewById(R.id.tab_bar_main)).get(1));
        assertTrue(context().getSharedPreferences("config", Context.MODE_PRIVATE).getString("config", "").contains("\"is_review\":\"0\""));
    }

    @Test
    public void aSecondStartPromptsForPermissionsOnce() {
        start(MainTabActivity.class);
        int prompts = ShadowDialog.getShownDialogs().size();
        start(MainTabActivity.class);
        assertEquals(prompts + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tabsWaitForTheConfig() {
        FirstTabActivity activity = start(FirstTabActivity.class);
        // With nothing cached, no tabs exist after onInit. The five tabs appear only once the
        // config has been fetched.
        assertTrue(activity.tabsAfterInit.isEmpty());
        assertEquals(5, titles(activity.findViewById(R.id.tab_bar_main)).size());
    }

    @Test
    public void drawerStaysLockedUntilTheConfigUnlocksIt() {
        FirstDrawerActivity activity = start(FirstDrawerActivity.class);
        // Without a cached config the drawer starts locked closed, and the fetched config unlocks
        // it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.lockAfterInit);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.getDrawerLayout().getDrawerLockMode(Gravity.LEFT));
        assertEquals(2, navButtons(activity).size());
    }

    @Test
    public void cachedConfigUnlocksTheDrawerAtOnce() {
        cacheConfig(REVIEW_CONFIG);
        FirstDrawerActivity activity = start(FirstDrawerActivity.class);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.lockAfterInit);
    }

    @Test
    public void noPromptWhenThePermissionsAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        start(MainTabActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Sleeps in real time and wraps an interruption as an unchecked exception, which fails the
     * test.
     */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainTabActivity activity = start(MainTabActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        // 2100 ms is just past the two-second window, so the second press counts as a new first
        // press. Only the third press, right after it, finishes the activity.
        sleep(2100);
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }
}
