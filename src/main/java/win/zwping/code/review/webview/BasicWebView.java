/*
 * Turns on script, storage and page-fitting settings at construction, so every instance starts
 * with the same settings and needs no setup by its callers.
 */
package win.zwping.code.review.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** WebView with JavaScript, DOM storage and fitting to the screen switched on. */
public class BasicWebView extends WebView {

    public BasicWebView(Context context) {
        // Every constructor ends in the three-argument one, so the settings apply whether the view
        // is built in code or inflated.
        this(context, null);
    }

    public BasicWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BasicWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
    }
}
