// Stands in for the app framework m.query (written from its callers): a WebView inside a
// SwipeRefreshLayout. Pulling down asks the listener to refresh (the spinner stops when the page has
// loaded); reaching the bottom of the page asks it to load more, when load-more is on. MQWebClient is
// the WebViewClient/WebChromeClient pair the element web helpers attach to a WebView: it forwards to
// the app's WebViewClient, reports finished pages and hands picked images (the page's file input) on.
package m.query.widget.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import m.query.main.MQElement;
import m.query.main.MQManager;

public class MQWebLayout extends FrameLayout {

    public interface MQOnPullRefreshListener {
        void onRefresh();

        void onLoadMore(boolean silence);
    }

    public interface OnLoadFinishListener {
        void onLoadFinish(MQElement web);
    }

    public interface OnCutImageListener {
        void onFinish(Uri[] imageUris);
    }

    private final SwipeRefreshLayout refreshLayout;
    private final WebView webView;
    private final MQElement webElement;
    private MQOnPullRefreshListener pullRefreshListener;
    private boolean refreshEnable = true;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    private boolean silenceLoadMore;
    private boolean autoLoadMore;
    private boolean loadMoreEnable;
    private boolean loadComplete = true;
    private boolean atBottom;

    public MQWebLayout(Context context) {
        this(context, null);
    }

    public MQWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(() -> {
            if (pullRefreshListener == null) {
                refreshLayout.setRefreshing(false);
                return;
            }
            loadComplete = false;
            pullRefreshListener.onRefresh();
        });
        webView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            boolean bottom = !webView.canScrollVertically(1);
            if (bottom && !atBottom) {
                reachBottom();
            }
            atBottom = bottom;
        });
        MQWebClient.of(webView);
        webElement = new MQManager(context).element(webView);
        updateRefreshEnabled();
    }

    public MQElement getWebView() {
        return webElement;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
        updateRefreshEnabled();
    }

    public void setOnPullRefreshListener(MQOnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    /** False while a page loads; true (also set when the page finished) stops the refresh spinner. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (complete) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void setEnableScrollPullDown(boolean enable) {
        pullDownEnable = enable;
        updateRefreshEnabled();
    }

    public void setEnableScrollPullUp(boolean enable) {
        pullUpEnable = enable;
    }

    /** The value onLoadMore receives. */
    public void setSilenceLoadMore(boolean silence) {
        silenceLoadMore = silence;
    }

    /** Whether reaching the bottom of the page loads more by itself. */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void loadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    private void updateRefreshEnabled() {
        refreshLayout.setEnabled(refreshEnable && pullDownEnable);
    }

    private void reachBottom() {
        if (loadMoreEnable && pullUpEnable && autoLoadMore && loadComplete && pullRefreshListener != null) {
            pullRefreshListener.onLoadMore(silenceLoadMore);
        }
    }

    public static class MQWebClient extends WebViewClient {

        private WebViewClient delegate;
        private OnLoadFinishListener loadFinishListener;
        private OnCutImageListener cutImageListener;

        /** The client attached to the WebView, attached now when it has none. */
        public static MQWebClient of(WebView webView) {
            if (webView.getWebViewClient() instanceof MQWebClient) {
                return (MQWebClient) webView.getWebViewClient();
            }
            final MQWebClient client = new MQWebClient();
            webView.setWebViewClient(client);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                    FragmentActivity activity = new MQManager(view.getContext()).getActivity(FragmentActivity.class);
                    if (activity == null) {
                        return false;
                    }
                    ChooserFragment chooser = new ChooserFragment();
                    chooser.intent = params.createIntent();
                    chooser.callback = callback;
                    chooser.client = client;
                    activity.getSupportFragmentManager().beginTransaction().add(chooser, null).commitAllowingStateLoss();
                    return true;
                }
            });
            return client;
        }

        public void webViewClient(WebViewClient client) {
            delegate = client;
        }

        public void webOnLoadFinishListener(OnLoadFinishListener listener) {
            loadFinishListener = listener;
        }

        public void webOnCutImageListener(OnCutImageListener listener) {
            cutImageListener = listener;
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return delegate != null && delegate.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return delegate != null && delegate.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (delegate != null) {
                delegate.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (delegate != null) {
                delegate.onPageFinished(view, url);
            }
            MQWebLayout layout = layoutOf(view);
            if (layout != null) {
                layout.setLoadComplete(true);
            }
            if (loadFinishListener != null) {
                loadFinishListener.onLoadFinish(new MQManager(view.getContext()).element(view));
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (delegate != null) {
                delegate.onReceivedError(view, request, error);
            }
            MQWebLayout layout = layoutOf(view);
            if (layout != null && request.isForMainFrame()) {
                layout.setLoadComplete(true);
            }
        }

        private static MQWebLayout layoutOf(WebView view) {
            for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof MQWebLayout) {
                    return (MQWebLayout) parent;
                }
            }
            return null;
        }
    }

    /** Runs the page's file chooser for a result and hands the picked images on. */
    public static class ChooserFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4d51;

        Intent intent;
        ValueCallback<Uri[]> callback;
        MQWebClient client;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                deliver(null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                deliver(picked(resultCode, data));
            }
        }

        /** The picked files: the result's clip data, else its data; null when nothing was picked. */
        private Uri[] picked(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return null;
            }
            ClipData clip = data.getClipData();
            if (clip == null) {
                return data.getData() == null ? null : new Uri[]{data.getData()};
            }
            Uri[] uris = new Uri[clip.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clip.getItemAt(i).getUri();
            }
            return uris;
        }

        private void deliver(Uri[] uris) {
            if (callback != null) {
                callback.onReceiveValue(uris);
            }
            if (uris != null && client != null && client.cutImageListener != null) {
                client.cutImageListener.onFinish(uris);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
