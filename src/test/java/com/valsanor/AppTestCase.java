package com.valsanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Assert;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.google.gson.JsonParser;
import com.valsanor.pptedu.R;
import apiserver.ServerContent;
import com.valsanor.pptedu.service.AccountService;
import m.query.manager.MQHttpRequestManager;
import m.query.widget.tab.MQTabBarLayout;

/**
 * Base of the app's tests: one API server stand-in per JVM on a free loopback port (data file:
 * system property app.data, else the default one), with the app's base URL pointed at it before
 * any app class reads it; helpers to start screens, let
 * requests finish, and read what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The server these tests started (content changes through apiserver.ServerContent). */
    protected static ApiServer server;

    static {
        synchronized (System.class) {
            if (System.getProperty("edu.api.base") == null) {
                server = ApiServer.start(0, System.getProperty("app.data"));
                System.setProperty("edu.api.base", server.baseUrl());
            }
        }
    }

    protected static String baseUrl() {
        return System.getProperty("edu.api.base");
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until no request is pending and nothing is left to run. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (MQHttpRequestManager.pendingCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (MQHttpRequestManager.pendingCount() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("requests still pending after 10 s");
    }

    protected static <A extends Activity> A start(Class<A> type) {
        return start(type, null);
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        A activity = controller.setup().get();
        settle();
        return activity;
    }

    /** The activity the app started last from the given one, created and settled. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
        }
        return start(type, intent);
    }

    /** Starts a screen with the extras its start method puts (name, value, name, value...). */
    protected <A extends Activity> A open(Class<A> type, Object... extras) {
        Intent intent = new Intent(context(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        return start(type, intent);
    }

    /** The class name of the screen started last from activity (taken off the queue). */
    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The row view at a position, laid out (scrolled to) first. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row showing the text. */
    protected static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Scrolls a list past its end twice (each time its next page may load) and returns it. */
    protected static RecyclerView scrollPastTheEnd(RecyclerView rows) {
        for (int i = 0; i < 2; i++) {
            row(rows, rows.getAdapter().getItemCount() - 1);
            rows.scrollBy(0, 100000);
            settle();
        }
        return rows;
    }

    /**
     * The row counts of a list screen, at first and once scrolled past its end twice, while the
     * server holds copies of a post.
     */
    protected <A extends Activity> int[] rowsPastTheEnd(Class<A> screen, int listId, String post, int copies) {
        List<String> ids = ServerContent.copyPost(server, post, copies);
        try {
            RecyclerView rows = open(screen).findViewById(listId);
            int first = rows.getAdapter().getItemCount();
            return new int[]{first, scrollPastTheEnd(rows).getAdapter().getItemCount()};
        } finally {
            ServerContent.removePosts(server, ids);
        }
    }

    protected static List<String> rowTexts(RecyclerView list, int position) {
        return texts(row(list, position));
    }

    protected String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A fresh account on the server, signed in for the whole app (as a login screen leaves it). */
    protected String signIn() {
        String name = "u" + System.nanoTime();
        String body = call("api/user/register", "username=" + name + "&password=pw123&repassword=pw123&nickname=" + name);
        String token = body.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        AccountService.token(context(), token, name);
        return token;
    }

    /**
     * Registers a new account through a login screen (passwords that differ first), signs out, then
     * signs it in again there (a wrong password first); returns the first sign-in's token.
     */
    protected <A extends Activity> String registerAndSignInAgain(Class<A> screen, String name) {
        A register = open(screen);
        type(register, R.id.et_user_account, name);
        click(register.findViewById(R.id.tv_next_button));
        Assert.assertEquals("首次绑定账号需要设置昵称和密码，请确认后继续。", shadowOf(latestDialog()).getMessage().toString());
        Assert.assertTrue(shown(register.findViewById(R.id.ll_nickname)));
        type(register, R.id.et_user_nickname, "新同学");
        type(register, R.id.et_user_password, "pw1");
        type(register, R.id.et_user_repassword, "pw2");
        click(register.findViewById(R.id.tv_auth));
        Assert.assertEquals("两次输入的密码不一致", latestToast());
        type(register, R.id.et_user_repassword, "pw1");
        click(register.findViewById(R.id.tv_auth));
        Assert.assertTrue(register.isFinishing());
        String token = token();

        AccountService.clearToken(context());
        List<String> queries = ServerContent.recordQueries(server);
        A login = open(screen);
        type(login, R.id.et_user_account, name);
        click(login.findViewById(R.id.tv_next_button));
        Assert.assertEquals("请输入您的密码", latestToast());
        Assert.assertFalse(shown(login.findViewById(R.id.ll_nickname)));
        type(login, R.id.et_user_password, "wrong");
        click(login.findViewById(R.id.tv_auth));
        Assert.assertEquals("密码错误", latestToast());
        type(login, R.id.et_user_password, "pw1");
        click(login.findViewById(R.id.tv_auth));
        Assert.assertTrue(login.isFinishing());
        Assert.assertTrue(queries.toString().contains("api/user/auth"));
        Assert.assertFalse(queries.toString().contains("pw1"));
        return token;
    }

    /** A new order of a recharge package for the token's user, as the server answers it. */
    protected static JsonObject createOrder(String token, String action) {
        return JsonParser.parseString(call("api/wallet/createcoinorder?token=" + enc(token), "action=" + action))
                .getAsJsonObject().getAsJsonObject("data");
    }

    /** Makes the Alipay app look installed, so that a pay screen hands its order to the billing SDK. */
    protected static void installAlipay(Activity screen) {
        install(screen, "com.eg.android.AlipayGphone", new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")));
    }

    /** Makes the shop app look installed, so that buying goods opens it. */
    protected static void installShop(Activity screen) {
        install(screen, "com.taobao.taobao", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.taobao.taobao"));
    }

    /** Installs a package whose activity takes the intent. */
    static void install(Activity screen, String packageName, Intent intent) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(screen.getPackageManager()).installPackage(app);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = packageName + ".Main";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    /**
     * With 2 download coins left (resource 301 bought), buying resource 303 and unlocking lesson 203
     * on the package's screens are refused as 资源币不足 and change nothing.
     */
    protected void downloadCoinShortagesAreToldAndChangeNothing(Class<? extends Activity> resourceScreen, Class<? extends Activity> playerScreen) {
        String token = signIn();
        call("api/wallet/buy?token=" + enc(token), "post_id=301");

        Activity resource = open(resourceScreen, "KEY_ID", "303");
        click(resource.findViewById(R.id.rl_download));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        Assert.assertEquals("资源币不足", latestToast());
        Assert.assertEquals("3资源币", text(resource, R.id.tv_consume));
        Assert.assertFalse(((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());

        Activity player = open(playerScreen, "KEY_LESSON_ID", "203");
        click(player.findViewById(R.id.ll_resource));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        Assert.assertEquals("资源币不足", latestToast());
        Assert.assertTrue(shown(player.findViewById(R.id.ll_resource)));
        Assert.assertTrue(call("api/lesson/detail?id=203&token=" + enc(token), null).contains("\"locked\":true"));
        Assert.assertTrue(call("api/user/getUserInfo?token=" + enc(token), null).contains("\"download_coin\":2"));
    }

    /** Shows a lesson player's outline tab and returns its list of sections. */
    protected static RecyclerView outline(Activity player) {
        ((MQTabBarLayout) player.findViewById(R.id.tab_bar_main)).setCurrentItem(1);
        settle();
        return player.findViewById(R.id.rv_lesson_session);
    }

    /**
     * Plays the second item of a lesson's second section, leaves at 42 s, and opens the lesson again:
     * the player resumes that item there.
     */
    protected <A extends Activity> void resumesWhereItWasLeft(A player, String lessonId) {
        RecyclerView secondSection = row(outline(player), 1).findViewById(R.id.rv_lesson_item);
        click(row(secondSection, 1).findViewById(R.id.tv_lesson_item_name));
        StandardGSYVideoPlayer video = player.findViewById(R.id.player_main);
        String url = video.getUrl();
        Assert.assertTrue(url.endsWith(".mp4"));
        video.reportProgress(10, 0, 42000, 90000);
        player.finish();

        Activity again = open(player.getClass(), "KEY_LESSON_ID", lessonId);
        outline(again);
        StandardGSYVideoPlayer resumed = again.findViewById(R.id.player_main);
        Assert.assertEquals(url, resumed.getUrl());
        Assert.assertEquals(42000, resumed.getSeekOnStart());
    }

    /** The screen told the message and closed. */
    protected static void toldAndClosed(Activity screen, String message) {
        Assert.assertEquals(message, latestToast());
        Assert.assertTrue(screen.isFinishing());
    }

    /** A plain request to the server, outside the app (for setting up and checking state). */
    protected static String call(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the toast shows (an answer from another thread leads to it). */
    protected static void awaitToast(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(latestToast()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        Assert.assertEquals(text, latestToast());
    }

    /** Picks a file in the file chooser a page of the web view opens, as a user would. */
    protected static void pickFile(Activity browser, WebView web, Uri picked) {
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, null, new WebChromeClient.FileChooserParams() {
            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }

            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }
        });
        settle();
        Intent chooser = shadowOf(browser).getNextStartedActivityForResult().intent;
        shadowOf(browser).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The app's signed-in token; empty when signed out. */
    protected String token() {
        return AccountService.token(context());
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog (AlertDialog.BUTTON_POSITIVE or _NEGATIVE) and settles. */
    protected static void answerDialog(int which) {
        latestDialog().getButton(which).performClick();
        settle();
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    /** Every text shown under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
