/*
 * Starts the main tab screen under the app's own Application class and walks its first steps. It
 * checks the five tab titles, the startup dialog whose positive answer requests permissions, and
 * the nav bar's history button. It then switches to the tips tab and checks that a double back
 * press exits.
 */
package com.valsanor.ptedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.KeyEvent;

import com.valsanor.pptedu.main.MainApplication;
import com.valsanor.ptedu.main.activity.LessonPlayHistoryActivity;
import com.valsanor.ptedu.main.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import m.query.widget.tab.MQTabBarLayout;

/** The app starts on the tab home. */
public class StartTest extends HomeScreens {

    @Test
    public void startsOnTheTabHome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        MainTabActivity activity = start(MainTabActivity.class);
        MQTabBarLayout tabs = activity.findViewById(R.id.tab_bar_main);
        assertEquals(Arrays.asList("首页", "资源", "小技巧", "做图教程", "我的"), titles(tabs));

        AlertDialog prompt = latestDialog();
        assertTrue(prompt.isShowing());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // READ_PHONE_STATE is expected second among the permissions asked for in the last request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        click(navButtons(activity).get(0));
        assertEquals(LessonPlayHistoryActivity.class.getName(), started(activity));

        // Switching to the tips tab hides the home fragment rather than removing it.
        activity.showJiqiao();
        settle();
        assertFalse(tab(tabs, 2).isHidden());
        assertTrue(tab(tabs, 0).isHidden());

        // The first back press only warns with a toast; the second one finishes the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", latestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
