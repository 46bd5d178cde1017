/*
 * Checks the gqedu resource detail, goods detail and web browser screens. The resource test buys a
 * paid resource after a confirm dialog and checks the download coins left on the server; it then
 * fetches a free resource. The goods test reads the prices and coupon, then buys with and without
 * the shop app installed. The browser test loads a URL, an HTML string and an untitled page, and
 * checks how its WebViewClient routes links.
 */
package com.valsanor.gqedu;

import com.valsanor.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Paint;
import android.webkit.WebView;
import android.widget.TextView;

import com.valsanor.gqedu.main.activity.ResourceDetailActivity;
import com.valsanor.gqedu.main.activity.TaobaoDetailActivity;
import com.valsanor.gqedu.main.activity.WebBrowserActivity;
import com.valsanor.ptedu.common.util.StringHolder;

import org.junit.Test;

import m.query.widget.web.MQWebLayout;

/**
 * The resource detail, the goods detail and the web browser.
 */
public class DetailScreensTest extends AppTestCase {

    @Test
    public void resourceDetailSellsForCoinsThenOffersTheDownload() {
        String token = signIn();
        ResourceDetailActivity resource = open(ResourceDetailActivity.class, "KEY_ID", "301");
        assertEquals("高清笔刷合集 200 款", text(resource, R.id.tv_title));
        // Resource 301 costs 8 download coins, or 4 with VIP.
        assertEquals("8资源币", text(resource, R.id.tv_consume));
        assertEquals("开通VIP后仅需4资源币 >", text(resource, R.id.tv_kt_vip));

        // The first download asks for confirmation first. After yes, the cost label turns to
        // bought, the link is copied, and the server balance drops from 10 by 8 to 2.
        click(resource.findViewById(R.id.rl_download));
        assertEquals("首次下载需要消耗8个资源币，确定要下载吗？", shadowOf(latestDialog()).getMessage().toString());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("已购买", text(resource, R.id.tv_consume));
        assertEquals("http://files.edu-portal.example/res/301-brushes.zip", clipboard());
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("下载地址已经复制"));
        assertTrue(call("api/user/getUserInfo?token=" + token, null).contains("\"download_coin\":2"));

        // Resource 302 copies its link on the first tap with no dialog, and collecting it relabels
        // the collection view.
        ResourceDetailActivity free = open(ResourceDetailActivity.class, "KEY_ID", "302");
        click(free.findViewById(R.id.rl_download));
        assertEquals("http://files.edu-portal.example/res/302-fonts.zip", clipboard());
        click(free.findViewById(R.id.tv_collection));
        assertEquals("已收藏", text(free, R.id.tv_collection));
    }

    @Test
    public void goodsDetailShowsPricesAndCopiesTheCouponCode() {
        TaobaoDetailActivity goods = open(TaobaoDetailActivity.class, "KEY_ID", "401");
        assertEquals("199", text(goods, R.id.tv_price));
        TextView oldPrice = goods.findViewById(R.id.tv_old_price);
        // The old price starts with a yen sign and is struck through, so its paint flags must
        // include STRIKE_THRU_TEXT_FLAG.
        assertEquals("\u00a5299", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("50元", text(goods, R.id.tv_quan));

        // The coupon code is copied before the shop app is looked for, so it lands on the
        // clipboard even when the app is missing.
        click(goods.findViewById(R.id.rl_buy));
        assertEquals("￥EDU401A￥", clipboard());
        assertEquals("抱歉，您没有安装淘宝客户端，无法享受优惠", latestToast());

        // With the shop app present, a loading view shows and the next started activity belongs to
        // that app's package.
        installShop(goods);
        click(goods.findViewById(R.id.rl_buy));
        assertTrue(shown(goods.findViewById(R.id.rl_taobao_loading)));
        assertEquals("com.taobao.taobao", shadowOf(goods).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void webBrowserLoadsItsUrlAndHandsNewWindowLinksOn() {
        String url = baseUrl() + "portal/page/share_app?uid=1&enableloadmore=1";
        WebBrowserActivity browser = open(WebBrowserActivity.class, "STRING_EXTRA_URL", url, "STRING_EXTRA_TITLE", "分享");
        MQWebLayout layout = browser.findViewById(R.id.wlMain);
        WebView web = layout.getWebView().toView(WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The path of a picked file must end up in StringHolder.items.
        pickFile(browser, web, Uri.parse("file:///sdcard/DCIM/cut.png"));
        assertTrue(StringHolder.items.contains("/sdcard/DCIM/cut.png"));
        assertTrue(screenTexts(browser).contains("分享"));

        String external = "http://www.edu-portal.example/page?openNewWindow=1";
        // A link with openNewWindow=1 leaves the screen as an ACTION_VIEW intent for that same
        // URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, external);
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(external, opened.getDataString());

        String inside = baseUrl() + "portal/page/art_detail?id=101&disablePull=1";
        // A link to the portal's own page loads in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, inside);
        assertEquals(inside, shadowOf(web).getLastLoadedUrl());

        // With an HTML extra instead of a URL, the markup is loaded through loadDataWithBaseURL.
        WebBrowserActivity html = open(WebBrowserActivity.class, "STRING_EXTRA_HTML", "<p>你好</p>", "STRING_EXTRA_TITLE", "说明");
        WebView htmlWeb = ((MQWebLayout) html.findViewById(R.id.wlMain)).getWebView().toView(WebView.class);
        assertEquals("<p>你好</p>", shadowOf(htmlWeb).getLastLoadDataWithBaseURL().data);

        // With no title extra, the page title fills the bar once the page finishes, cut to its
        // first 26 characters plus "...". This needs a title of at least 26 characters, or
        // substring throws.
        WebBrowserActivity untitled = open(WebBrowserActivity.class, "STRING_EXTRA_URL", url);
        WebView untitledWeb = ((MQWebLayout) untitled.findViewById(R.id.wlMain)).getWebView().toView(WebView.class);
        shadowOf(untitledWeb).getWebViewClient().onPageFinished(untitledWeb, url);
        assertTrue(screenTexts(untitled).contains(untitledWeb.getTitle().substring(0, 26) + "..."));
    }
}
