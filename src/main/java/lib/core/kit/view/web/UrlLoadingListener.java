/*
 * Follows WebViewClient.shouldOverrideUrlLoading with the URL as a string, and adds the client
 * that is asking as the first argument.
 */
package lib.core.kit.view.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Asked by a web view's client whether it takes over loading [url] (true) or lets the view load it.
 */
public interface UrlLoadingListener {

    boolean shouldOverrideUrlLoading(WebViewClient client, WebView wv, String url);

}
