/*
 * Configures one WebView through its inner WebHelper. The clients set in the constructor read the
 * helper's listener fields on every event, so a new listener takes effect at the next event
 * without being registered again. The constructor also adds a thin horizontal ProgressBar as a
 * child, driven by page start, progress and finish events. builder, config and getWebHelper all
 * return the same helper.
 */
package win.zwping.code.review;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import lib.base.web.WebProgressListener;
import lib.core.kit.view.web.SslErrorListener;
import lib.core.kit.view.web.UrlLoadingListener;
import lib.frame.code.callback.Callback;
import win.zwping.code.review.webview.BasicWebView;

/**
 * WebView with a helper (builder() / config() / getWebHelper()) that loads a URL or HTML content,
 * hands link loading and SSL errors to listeners, shows a thin progress bar while loading, and
 * reports long clicks.
 */
public class PWebView extends BasicWebView {

    private final WebHelper helper = new WebHelper();
    /**
     * A child of the web view, 3 dp high, pinned at 0,0 across its full width.
     */
    private final ProgressBar progressBar;

    public PWebView(Context context) {
        this(context, null);
    }

    public PWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public PWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // WebView.LayoutParams takes width, height, x and y. At a density of 2.625 the height is
        // 7.875, which the cast truncates to 7 px.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener also gets this client, so it can fall back on the default handling.
                if (helper.urlLoadingListener != null)
                    return helper.urlLoadingListener.shouldOverrideUrlLoading(this, view, url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown only when the helper allows it; a finished page always hides it.
                if (helper.progressVisible) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Without a listener the WebViewClient default runs, and that default cancels the
                // load.
                if (helper.sslErrorListener != null) helper.sslErrorListener.onReceivedSslError(view, handler, error);
                else super.onReceivedSslError(view, handler, error);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Updated even while hidden, so the bar already shows the right value when it
                // appears at the next page start.
                progressBar.setProgress(newProgress);
                if (helper.progressListener != null) helper.progressListener.onProgressChanged(view, newProgress);
                // Also hidden here, so the bar goes even when progress reaches 100 before the
                // finish event.
                if (newProgress >= 100) progressBar.setVisibility(View.GONE);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // False lets the view's default long-click handling run.
                if (helper.longClickCallback == null) return false;
                helper.longClickCallback.callback(PWebView.this);
                return true;
            }
        });
    }

    /** Back goes back in the page's history first; true when there is none left, so the screen may close. */
    public boolean backPressed() {
        // True means nothing is left to go back to.
        if (!canGoBack()) return true;
        goBack();
        return false;
    }

    public WebHelper builder() {
        return helper;
    }

    public WebHelper config() {
        return helper;
    }

    public WebHelper getWebHelper() {
        return helper;
    }

    /**
     * An inner class, so its methods reach the web view and the progress bar; its fields are
     * package-private so the clients above can read them.
     */
    public class WebHelper {
        UrlLoadingListener urlLoadingListener;
        SslErrorListener sslErrorListener;
        Callback<BasicWebView> longClickCallback;
        WebProgressListener progressListener;
        boolean progressVisible = true;

        public WebHelper loadUrl(String url) {
            // A null URL is ignored.
            if (url != null) PWebView.this.loadUrl(url);
            return this;
        }

        /** Shows an HTML fragment. */
        public WebHelper loadContent(String html) {
            // Null becomes empty; with no base URL, relative links in the fragment have nothing to
            // resolve against.
            PWebView.this.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
            return this;
        }

        public WebHelper setUrlLoadingListener(UrlLoadingListener listener) {
            urlLoadingListener = listener;
            return this;
        }

        public WebHelper setSslErrorListener(SslErrorListener listener) {
            sslErrorListener = listener;
            return this;
        }

        public WebHelper setProgressVisible(boolean visible) {
            progressVisible = visible;
            // Turning it off hides the bar at once; turning it on shows the bar only from the next
            // page start.
            if (!visible) progressBar.setVisibility(View.GONE);
            return this;
        }

        public WebHelper setProgressListener(WebProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public BasicWebView getWebView() {
            return PWebView.this;
        }

        public WebHelper setLongClickCallback(Callback<BasicWebView> callback) {
            longClickCallback = callback;
            return this;
        }
    }
}
