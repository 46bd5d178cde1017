/*
 * Signs in, opens the main tab screen and visits the five tabs in turn. It checks that the home
 * list shows the newest article from the server and that the resource and tips tabs keep their
 * posts apart. It also checks that a tutorial category opens a filtered list and that each row of
 * the My tab starts its own screen. The tall-screen qualifier lets every list row be laid out, so
 * the texts can be found. A second test checks the My tab when nobody is signed in.
 */
package com.valsanor.ptedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.valsanor.pptedu.main.activity.ArticleListActivity;
import com.valsanor.ptedu.main.activity.LessonPlayHistoryActivity;
import com.valsanor.ptedu.main.activity.LoginActivity;
import com.valsanor.ptedu.main.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import m.query.widget.tab.MQTabBarLayout;

/** Each tab shows its content and leads to its screens (on a tall screen, so every row shows). */
@Config(qualifiers = "w360dp-h2000dp")
public class TabsTest extends HomeScreens {

    @Test
    public void tabsShowServerContentAndOpenTheirScreens() {
        signIn();
        MainTabActivity activity = start(MainTabActivity.class);
        MQTabBarLayout tabs = activity.findViewById(R.id.tab_bar_main);
        frames();
        // The lazy match stops at the first post_title of the unfiltered first page and replaces
        // the whole body with that title. A body with no post_title would be left as it is, and
        // the check below would then fail.
        String newest = call("api/article/getlist?type=-1&page=1&pageSize=10&cates=", null)
                .replaceAll("(?s).*?\"post_title\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        assertTrue(texts(tab(tabs, 0).getView()).contains(newest));

        tabs.setCurrentItem(1);
        frames();
        List<String> resources = texts(tab(tabs, 1).getView());
        assertTrue(resources.contains("高清笔刷合集 200 款"));
        // The tips article must not show up in the resource tab.
        assertFalse(resources.contains("新手必看：图层的基本用法"));
        clickText(tab(tabs, 1).getView(), "高清笔刷合集 200 款");
        // The detail screen is checked by its class name and by the resource id 301 it is given.
        Intent resource = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valsanor.pptedu.main.activity.ResourceDetailActivity", resource.getComponent().getClassName());
        assertEquals("301", resource.getStringExtra("KEY_ID"));

        tabs.setCurrentItem(2);
        frames();
        assertTrue(texts(tab(tabs, 2).getView()).contains("新手必看：图层的基本用法"));

        tabs.setCurrentItem(3);
        frames();
        clickText(tab(tabs, 3).getView(), "基础教程");
        ArticleListActivity list = next(activity, ArticleListActivity.class);
        // Tapping 基础教程 opens a list for category 26. That list shows the layer article and leaves
        // out 三步调出日系清新色调.
        assertEquals("26", list.getCate());
        assertTrue(screenTexts(list).contains("基础教程"));
        assertTrue(screenTexts(list).contains("新手必看：图层的基本用法"));
        assertFalse(screenTexts(list).contains("三步调出日系清新色调"));

        tabs.setCurrentItem(4);
        frames();
        View my = tab(tabs, 4).getView();
        // When signed in, the My tab has no 未登录 text, and each of its rows starts a different
        // screen.
        assertFalse(texts(my).contains("未登录"));
        click(my.findViewById(R.id.tv_my_task));
        assertEquals("com.valsanor.pptedu.main.activity.CoinTaskActivity", started(activity));
        click(my.findViewById(R.id.tv_my_recharge));
        assertEquals("com.valsanor.pptedu.main.activity.CoinRechargeActivity", started(activity));
        click(my.findViewById(R.id.tv_my_exchange));
        assertEquals("com.valsanor.pptedu.main.activity.CoinExchangeActivity", started(activity));
        click(my.findViewById(R.id.tv_my_lessons));
        assertEquals("com.valsanor.pptedu.main.activity.LessonListActivity", started(activity));
        click(my.findViewById(R.id.tv_my_history));
        assertEquals(LessonPlayHistoryActivity.class.getName(), started(activity));
        click(my.findViewById(R.id.tv_my_invite));
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valsanor.pptedu.main.activity.WebBrowserActivity", invite.getComponent().getClassName());
        // The invite row opens the in-app browser on the share page under the server's base URL,
        // with a numeric uid followed by further parameters.
        assertTrue(invite.getStringExtra("STRING_EXTRA_URL").matches(baseUrl() + "portal/page/share_app\\?.*uid=\\d+&.*"));
    }

    @Test
    public void myTabSignsInWhenNobodyIs() {
        // Without signIn, the My tab shows 未登录 and its login row opens the login screen.
        MainTabActivity activity = start(MainTabActivity.class);
        MQTabBarLayout tabs = activity.findViewById(R.id.tab_bar_main);
        tabs.setCurrentItem(4);
        frames();
        View my = tab(tabs, 4).getView();
        assertTrue(texts(my).contains("未登录"));
        click(my.findViewById(R.id.tv_my_login));
        assertEquals(LoginActivity.class.getName(), started(activity));
    }
}
