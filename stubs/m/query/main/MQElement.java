// Stands in for the app framework m.query (written from its callers): a wrapper around one view,
// with text, visibility, clicks, images (through Glide) and the web helpers for a WebView or an
// MQWebLayout.
package m.query.main;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import m.query.widget.base.MQNavBar;
import m.query.widget.web.MQWebLayout;

public class MQElement {

    public interface MQOnClickListener {
        void onClick(MQElement element);
    }

    private final View view;

    public MQElement(View view) {
        this.view = view;
    }

    /** The text of a TextView (EditText included); null for other views. */
    public String text() {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return null;
    }

    public MQElement text(CharSequence text) {
        ((TextView) view).setText(text);
        return this;
    }

    public MQElement visible(int visibility) {
        view.setVisibility(visibility);
        return this;
    }

    /** Sets (replaces) the click listener; null removes it. */
    public MQElement click(final MQOnClickListener listener) {
        if (listener == null) {
            view.setOnClickListener(null);
        } else {
            view.setOnClickListener(v -> listener.onClick(MQElement.this));
        }
        return this;
    }

    /** The drawable of an ImageView, else the view's background. */
    public MQElement image(int drawableResId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableResId);
        } else {
            view.setBackgroundResource(drawableResId);
        }
        return this;
    }

    /** Loads the url into the ImageView through Glide, fading in. */
    public MQElement loadImageFadeIn(String url) {
        if (view.getContext() instanceof android.app.Activity
                && ((android.app.Activity) view.getContext()).isDestroyed()) {
            return this;
        }
        Glide.with(view)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into((ImageView) view);
        return this;
    }

    public MQElement textColorResId(int colorResId) {
        ((TextView) view).setTextColor(ContextCompat.getColorStateList(view.getContext(), colorResId));
        return this;
    }

    public MQElement add(MQElement child) {
        ((ViewGroup) view).addView(child.toView());
        return this;
    }

    /** Turns load-more of an MQWebLayout on or off. */
    public MQElement loadMoreEnable(boolean enable) {
        ((MQWebLayout) view).loadMoreEnable(enable);
        return this;
    }

    public View toView() {
        return view;
    }

    public <T extends View> T toView(Class<T> type) {
        return type.cast(view);
    }

    public MQNavBar toNavBar() {
        return (MQNavBar) view;
    }

    public RecyclerView toRecycleView() {
        return (RecyclerView) view;
    }

    public ImageView toImageView() {
        return (ImageView) view;
    }

    public TextView toTextView() {
        return (TextView) view;
    }

    /** JavaScript and DOM storage on; the page is laid out at the view's width. */
    public MQElement webResponsive() {
        WebView webView = webView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        return this;
    }

    public MQElement webJSInterface(Object bridge, String name) {
        WebView webView = webView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(bridge, name);
        return this;
    }

    /** Shows the html with the app's assets as base, so relative links reach them. */
    public MQElement webLoadHtml(String html) {
        webView().loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        return this;
    }

    public MQElement webLoadUrl(String url) {
        webView().loadUrl(url);
        return this;
    }

    public boolean webCanGoBack() {
        return webView().canGoBack();
    }

    public MQElement webGoBack() {
        webView().goBack();
        return this;
    }

    public String webTitle() {
        return webView().getTitle();
    }

    public MQElement webViewClient(WebViewClient client) {
        MQWebLayout.MQWebClient.of(webView()).webViewClient(client);
        return this;
    }

    public MQElement webOnLoadFinishListener(MQWebLayout.OnLoadFinishListener listener) {
        MQWebLayout.MQWebClient.of(webView()).webOnLoadFinishListener(listener);
        return this;
    }

    public MQElement webOnCutImageListener(MQWebLayout.OnCutImageListener listener) {
        MQWebLayout.MQWebClient.of(webView()).webOnCutImageListener(listener);
        return this;
    }

    private WebView webView() {
        if (view instanceof MQWebLayout) {
            return ((MQWebLayout) view).getWebView().toView(WebView.class);
        }
        return (WebView) view;
    }
}
