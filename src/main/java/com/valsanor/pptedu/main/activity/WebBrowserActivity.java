/*
 * Hosts a pull-to-refresh web layout that shows either a URL or raw HTML passed in the intent
 * extras. onInit reads the extras, configures the refresh, load-more, title, image-cut and
 * JS-bridge callbacks, installs a WebViewClient and calls loadPage. In-app navigation from links
 * goes through loadUrl, which records currentUrl and recomputes the pull and load-more settings
 * from that URL's query parameters. Links carrying openNewWindow=1 are handed to the membership
 * service instead. The back key walks back through web history before it closes the screen.
 */
package com.valsanor.pptedu.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.config.AppConfig;
import com.valsanor.pptedu.util.MessageStore;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.core.web.bridge.WebService;

import java.util.Map;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.widget.web.MQWebLayout;

public class WebBrowserActivity extends RateBaseActivity {

    WebService service;

    @MQBindElement(R.id.wlMain)
    MQElement webLayout;

    /**
     * Holds the last URL loaded through loadUrl, or the one from the intent; refresh reloads it,
     * and updateScrollState reads its parameters.
     */
    String currentUrl = "";
    String title = "";

    public MQElement getWebLayout() {
        return webLayout;
    }

    /**
     * Marks the layout as not yet loaded, then prefers the URL, falling back to htmlData only when
     * the URL is blank. The initial load and refresh both come here, so refreshing an HTML-only
     * page reloads the same HTML.
     */
    void loadPage(String url, String htmlData) {
        webLayout.toView(MQWebLayout.class).setLoadComplete(false);
        if ($.util().str().isNotBlank(url)) {
            $.util().log().debug(WebBrowserActivity.class,
                    "current web view " + "url = " + url);
            loadUrl(url);
        } else {
            webLayout.webLoadHtml(htmlData);
        }
    }

    /**
     * Steps back in web history while possible, and finishes the activity once there is nothing
     * left to go back to.
     */
    public void goBack() {
        if (webLayout.webCanGoBack()) {
            webLayout.webGoBack();
        } else {
            finish();
        }
    }

    void openInNewWindow(final String url) {
        ServiceLocator.instance($).getMembershipService().openUrl(url);
    }

    /**
     * Because && binds tighter than ||, the first test is disablePull present and equal to "1".
     * Any of the three substrings, matched case-insensitively, also disables both pulls and makes
     * load-more silent; for example "...?disablePull=1" disables them, while an unrelated URL
     * enables them.
     */
    void updateScrollState() {
        Map<String, String> params = $.util().url().params(currentUrl);
        if (params.containsKey("disablePull")
                && params.get("disablePull").equals("1")
                || currentUrl.toLowerCase().indexOf(
                "tuan.portal.example") >= 0
                || currentUrl.toLowerCase().indexOf(
                "/zhuanjia/service/mastercomments") >= 0
                || currentUrl.toLowerCase().indexOf(
                "sns.portal.example") >= 0) {

            webLayout.toView(MQWebLayout.class).setEnableScrollPullDown(false);
            webLayout.toView(MQWebLayout.class).setEnableScrollPullUp(false);
            webLayout.toView(MQWebLayout.class).setSilenceLoadMore(true);
        } else {
            webLayout.toView(MQWebLayout.class).setEnableScrollPullDown(true);
            webLayout.toView(MQWebLayout.class).setEnableScrollPullUp(true);
            webLayout.toView(MQWebLayout.class).setSilenceLoadMore(false);
        }
    }

    /**
     * The order matters: currentUrl is recorded first, so that updateScrollState derives its
     * settings from the new URL.
     */
    void loadUrl(String url) {
        currentUrl = url;
        webLayout.webLoadUrl(url);
        updateScrollState();
        updateLoadMore(url);
    }

    /**
     * Load-more is on only when enableloadmore equals "1", with the key matched exactly as
     * written; "?enableloadmore=0" or a missing key turns it off.
     */
    void updateLoadMore(String url) {
        Map<String, String> params = $.util().url().params(url);
        boolean enableLoadMore = false;
        if (params.containsKey("enableloadmore")
                && params.get("enableloadmore").equals("1")) {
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
            public void onClick(MQElement view) {
                finish();
            }
        });
        service = ServiceLocator.instance($).getWebService();
        Intent intent = getIntent();
        String url = intent.getStringExtra("STRING_EXTRA_URL");
        final String htmlData = intent.getStringExtra("STRING_EXTRA_HTML");
        title = intent.getStringExtra("STRING_EXTRA_TITLE");
        // The title extra is cut to 26 characters for the nav bar.
        setNavTitle($.util().str().cut(title, 26));

        MQWebLayout wlMain = webLayout.toView(MQWebLayout.class);
        wlMain.setRefreshEnable(true);
        currentUrl = url;
        wlMain.setOnPullRefreshListener(new MQWebLayout.MQOnPullRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(currentUrl, htmlData);
            }

            @Override
            public void onLoadMore(boolean silence) {
                // Load-more calls the page's own loadData(false) script instead of loading a new
                // URL.
                webLayout.webLoadUrl("javascript:loadData(false);");
            }
        });
        webLayout.webOnLoadFinishListener(new MQWebLayout.OnLoadFinishListener() {
            @Override
            public void onLoadFinish(MQElement view) {
                webLayout.webTitle();
                // The page title replaces the nav title only when no title extra was given, and it
                // is also cut to 26 characters.
                if ($.util().str().isBlank(title)) {
                    setNavTitle($.util().str().cut(webLayout.webTitle(), 26));
                }
            }
        });
        webLayout.webOnCutImageListener(new MQWebLayout.OnCutImageListener() {
            @Override
            public void onFinish(Uri[] imageUris) {
                // Appends the file path of each cut image to MessageStore.
                for (Uri item : imageUris) {
                    MessageStore.addMessage($.util().file()
                            .path($.getContext(), item));
                }
            }
        });

        wlMain.getWebView().webJSInterface(service, AppConfig.appName);
        updateLoadMore(url);
        webLayout.webViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Valid URLs are handled in the app, and returning true stops the WebView's own
                // navigation; any other URL returns false and is left for the WebView to handle.
                if ($.util().url().vaild(url)) {
                    Map<String, String> params = $.util().url().params(url);
                    if (params.containsKey("openNewWindow")
                            && params.get("openNewWindow").equals("1")) {
                        openInNewWindow(url);
                    } else {
                        loadUrl(url);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        loadPage(currentUrl, htmlData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled only on ACTION_DOWN; consuming the event keeps the default back handling from
        // also closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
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
