/*
 * Hosts a pull-to-refresh web layout showing either a URL or an inline HTML string from the
 * launching intent, with an optional title. onInit wires the refresh, load-finish and image
 * listeners, the JS bridge and a WebViewClient, then calls loadPage. loadPage loads currentUrl
 * when it is non-blank and the HTML otherwise. Each URL load goes through loadUrl, which records
 * currentUrl and derives the pull and load-more settings from it. Refresh therefore reloads the
 * last page navigated to. Back steps through web history before closing.
 */
package com.valsanor.gqedu.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsanor.gqedu.R;
import com.valsanor.ptedu.common.util.StringHolder;
import com.valsanor.gqedu.common.constant.BridgeNames;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.pptedu.core.web.bridge.WebService;

import java.util.Map;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.widget.web.MQWebLayout;

public class WebBrowserActivity extends BaseRateActivity {

    @MQBindElement(R.id.wlMain)
    MQElement webLayout;

    public MQElement getWebLayout() {
        return webLayout;
    }

    /**
     * currentUrl is what refresh reloads. A blank pageTitle means the nav title follows the loaded
     * page's own title.
     */
    String currentUrl = "", pageTitle = "";
    WebService bridge;

    void loadPage(String url, String html) {
        // Resets the layout's load-complete state before each load.
        webLayout.toView(MQWebLayout.class).setLoadComplete(false);
        // A non-blank URL takes priority; the HTML string is used only when no URL is given.
        if ($.util().str().isNotBlank(url)) {
            $.util().log().debug(WebBrowserActivity.class, "current web view url = " + url);
            loadUrl(url);
        } else {
            webLayout.webLoadHtml(html);
        }
    }

    public void goBack() {
        // The back key and any caller step through web history first and close the page only when
        // none is left.
        if (webLayout.webCanGoBack()) {
            webLayout.webGoBack();
        } else {
            finish();
        }
    }

    /**
     * 在新窗口打开链接
     *
     * @param url URL地址
     */
    void openExternal(String url) {
        AppServices.get($).getAppService().openExternal(url);
    }

    void updatePullSettings() {
        Map<String, String> query = $.util().url().params(currentUrl);
        // Pulls are disabled and load-more is silenced when disablePull equals 1, or when the
        // lower-cased URL contains one of the listed host or path fragments. For example, a URL
        // ending in ?disablePull=1 gets both pulls off. Every other URL turns them back on.
        if (query.containsKey("disablePull") && query.get("disablePull").equals("1")
                || currentUrl.toLowerCase().indexOf("deals.portal.example") >= 0
                || currentUrl.toLowerCase().indexOf("/zhuanjia/service/mastercomments") >= 0
                || currentUrl.toLowerCase().indexOf("community.portal.example") >= 0) {
            webLayout.toView(MQWebLayout.class).setEnableScrollPullDown(false);
            webLayout.toView(MQWebLayout.class).setEnableScrollPullUp(false);
            webLayout.toView(MQWebLayout.class).setSilenceLoadMore(true);
        } else {
            webLayout.toView(MQWebLayout.class).setEnableScrollPullDown(true);
            webLayout.toView(MQWebLayout.class).setEnableScrollPullUp(true);
            webLayout.toView(MQWebLayout.class).setSilenceLoadMore(false);
        }
    }

    void loadUrl(String url) {
        currentUrl = url;
        webLayout.webLoadUrl(url);
        // updatePullSettings reads currentUrl, so the assignment above must come first.
        updatePullSettings();
        updateLoadMoreSettings(url);
    }

    void updateLoadMoreSettings(String url) {
        Map<String, String> params = $.util().url().params(url);
        boolean enableLoadMore = false;
        // Only the exact value 1 enables load-more and auto load-more together; an absent key or
        // any other value turns both off.
        if (params.containsKey("enableloadmore") && params.get("enableloadmore").equals("1")) {
            enableLoadMore = true;
        }
        webLayout.loadMoreEnable(enableLoadMore);
        webLayout.toView(MQWebLayout.class).setAutoLoadMore(enableLoadMore);
    }

    @Override
    protected void onInit() {
        ensureNavBar();
        setNavLeftIcon(R.mipmap.nav_icon_close, new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                finish();
            }
        });
        bridge = AppServices.get($).getJsBridge();
        Intent intent = getIntent();
        String url = intent.getStringExtra("STRING_EXTRA_URL");
        String html = intent.getStringExtra("STRING_EXTRA_HTML");
        pageTitle = intent.getStringExtra("STRING_EXTRA_TITLE");

        // The intent title is passed through the helper's cut with a limit of 26 before being
        // shown.
        setNavTitle($.util().str().cut(pageTitle, 26));
        MQWebLayout wlMain = webLayout.toView(MQWebLayout.class);
        wlMain.setRefreshEnable(true);
        // Set directly rather than through loadUrl. When only HTML is given, loadUrl never runs,
        // and updatePullSettings is not applied for this page.
        currentUrl = url;
        wlMain.setOnPullRefreshListener(new MQWebLayout.MQOnPullRefreshListener() {
            @Override
            public void onLoadMore(boolean silence) {
                // Load-more calls the page's own loadData script function with false instead of
                // reloading the URL.
                webLayout.webLoadUrl("javascript:loadData(" + false + ");");
            }

            @Override
            public void onRefresh() {
                // Refresh reuses the latest currentUrl, falling back to the original HTML when it
                // is blank.
                loadPage(currentUrl, html);
            }
        });

        webLayout.webOnLoadFinishListener(new MQWebLayout.OnLoadFinishListener() {
            @Override
            public void onLoadFinish(MQElement element) {
                webLayout.webTitle();
                // The page's title is used only when the intent supplied no title.
                if ($.util().str().isBlank(pageTitle)) {
                    setNavTitle($.util().str().cut(webLayout.webTitle(), 26));
                }
            }
        });

        webLayout.webOnCutImageListener(new MQWebLayout.OnCutImageListener() {
            @Override
            public void onFinish(Uri[] cutUris) {
                for (Uri uri : cutUris) {
                    // Each cut image URI is resolved to a file path and added to StringHolder.
                    StringHolder.addItem($.util().file().path($.getContext(), uri));
                }
            }
        });
        wlMain.getWebView().webJSInterface(bridge, BridgeNames.JS_NAME);

        // Applies the load-more setting for the intent URL before the first load.
        updateLoadMoreSettings(url);
        webLayout.webViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String targetUrl) {
                // URLs that vaild accepts are handled here and return true, so the WebView does
                // not load them itself. openNewWindow=1 sends them to openExternal, and anything
                // else goes through loadUrl so the settings follow. Other URLs return false and
                // are left to the WebView.
                if ($.util().url().vaild(targetUrl)) {
                    Map<String, String> params = $.util().url().params(targetUrl);
                    if (params.containsKey("openNewWindow") && params.get("openNewWindow").equals("1")) {
                        openExternal(targetUrl);
                    } else {
                        loadUrl(targetUrl);
                    }
                    return true;
                }
                return false;
            }
        });
        loadPage(currentUrl, html);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回键返回上一页而不是退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_web_browser;
    }
}
