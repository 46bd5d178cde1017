/*
 * Checks the pptedu account flows: registering and signing in, the web browser screen, and rating
 * the app for a coin reward. The browser test builds its own intents and starts the screen with
 * them. It then calls the WebView's client directly to see how each kind of link is handled. The
 * rating test keeps an ActivityController so it can pause and resume the task screen. It shifts
 * the rating's start time back by reflection to fake time spent in the store.
 */
package com.valsanor.pptedu;

import com.valsanor.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsanor.pptedu.main.activity.CoinTaskActivity;
import com.valsanor.pptedu.main.activity.LoginActivity;
import com.valsanor.pptedu.main.activity.RateBaseActivity;
import com.valsanor.pptedu.main.activity.WebBrowserActivity;
import com.valsanor.pptedu.util.MessageStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;

import m.query.widget.web.MQWebLayout;

/**
 * Login/register, the web browser and rating the app for a reward.
 */
public class AccountScreensTest extends AppTestCase {

    @Test
    public void loginRegistersNewAccountsAndSignsExistingOnesIn() {
        // A name built from nanoTime stays unique across runs. The returned token is still valid
        // on the server, although the stored token has since changed.
        String token = registerAndSignInAgain(LoginActivity.class, "p" + System.nanoTime());
        assertTrue(call("api/user/validToken?token=" + enc(token), null).contains("\"data\":true"));
        assertFalse(token.equals(token()));
    }

    @Test
    public void webBrowserLoadsItsExtrasFollowsLinksAndGoesBack() {
        String page = baseUrl() + "portal/page/art_detail?isapp=1&id=101&disablePull=1";
        Intent intent = new Intent(context(), WebBrowserActivity.class)
                .putExtra("STRING_EXTRA_URL", page).putExtra("STRING_EXTRA_TITLE", "图层的基本用法");
        WebBrowserActivity browser = start(WebBrowserActivity.class, intent);
        assertTrue(screenTexts(browser).contains("图层的基本用法"));
        MQWebLayout layout = browser.findViewById(R.id.wlMain);
        WebView web = layout.getWebView().toView(WebView.class);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        pickFile(browser, web, Uri.parse("file:///sdcard/DCIM/cut.png"));
        assertTrue(MessageStore.messages.contains("/sdcard/DCIM/cut.png"));
        // With disablePull=1 in the URL, the layout's first child starts disabled; loading a URL
        // with enableloadmore=1 enables it again.
        assertFalse(layout.getChildAt(0).isEnabled());

        WebViewClient client = shadowOf(web).getWebViewClient();
        String list = baseUrl() + "api/article/getlist?enableloadmore=1";
        // Both links are taken over by returning true. The plain link loads in place, while
        // openNewWindow=1 starts a new browser screen with that URL.
        assertTrue(client.shouldOverrideUrlLoading(web, list));
        assertEquals(list, shadowOf(web).getLastLoadedUrl());
        assertTrue(layout.getChildAt(0).isEnabled());
        String other = baseUrl() + "portal/page/art_detail?id=102&openNewWindow=1";
        assertTrue(client.shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(browser).getNextStartedActivity().getStringExtra("STRING_EXTRA_URL"));

        // Here the back key finishes the screen.
        browser.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());

        // With only an HTML extra, the markup goes through loadDataWithBaseURL.
        Intent html = new Intent(context(), WebBrowserActivity.class).putExtra("STRING_EXTRA_HTML", "<p>你好</p>");
        WebBrowserActivity local = start(WebBrowserActivity.class, html);
        WebView localWeb = ((MQWebLayout) local.findViewById(R.id.wlMain)).getWebView().toView(WebView.class);
        assertEquals("<p>你好</p>", shadowOf(localWeb).getLastLoadDataWithBaseURL().data);

        WebBrowserActivity untitled = start(WebBrowserActivity.class, new Intent(context(), WebBrowserActivity.class).putExtra("STRING_EXTRA_URL", page));
        WebView untitledWeb = ((MQWebLayout) untitled.findViewById(R.id.wlMain)).getWebView().toView(WebView.class);
        // With no title extra, the finished page's title, cut to 26 characters plus "...", becomes
        // the bar text. A shorter title would make substring throw.
        shadowOf(untitledWeb).getWebViewClient().onPageFinished(untitledWeb, page);
        assertTrue(screenTexts(untitled).contains(untitledWeb.getTitle().substring(0, 26) + "..."));
    }

    @Test
    public void ratingNeedsSignInAndRewardsAReturnAfterTenSeconds() {
        // A controller is kept, not just the activity, so the test can pause and resume the screen
        // as if the user left for the store. settle lets the screen's loading finish.
        ActivityController<CoinTaskActivity> controller = Robolectric.buildActivity(CoinTaskActivity.class).setup();
        settle();
        CoinTaskActivity tasks = controller.get();
        // Signed out, rating goes to the login screen.
        tasks.rateApp();
        assertEquals(LoginActivity.class.getName(), started(tasks));

        signIn();
        controller = Robolectric.buildActivity(CoinTaskActivity.class).setup();
        settle();
        tasks = controller.get();
        RecyclerView newUser = tasks.findViewById(R.id.rv_newuser_task);
        click(rowWith(newUser, "应用评分").findViewById(R.id.btn_do));
        Intent market = shadowOf(tasks).getNextStartedActivity();
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + tasks.getPackageName(), market.getDataString());
        // After 3 seconds away, the screen still shows a dialog on return, but its message is
        // empty.
        controller.pause();
        away(tasks, 3);
        controller.resume();
        settle();
        assertEquals("", shadowOf(latestDialog()).getMessage().toString());

        click(rowWith(newUser, "应用评分").findViewById(R.id.btn_do));
        controller.pause();
        // After 11 seconds away, the success dialog shows and the task row is marked finished.
        away(tasks, 11);
        controller.resume();
        settle();
        assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("恭喜您评分成功"));
        assertTrue(shown(rowWith(tasks.findViewById(R.id.rv_newuser_task), "应用评分").findViewById(R.id.tv_finish)));
    }

    /** The user stays in the store for that many seconds: the rating started that long ago. */
    static void away(RateBaseActivity activity, int seconds) {
        // The start time is a Calendar held by the screen, so moving it back by the given seconds
        // makes the rating look started that long ago. Reflection failures are rethrown as
        // IllegalStateException, so callers need no throws clause.
        try {
            Field start = RateBaseActivity.class.getDeclaredField("ratingStartTime");
            start.setAccessible(true);
            ((Calendar) start.get(activity)).add(Calendar.SECOND, -seconds);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
