/*
 * Mirrors WebViewClient.onReceivedSslError; the page load waits until the handler's proceed() or
 * cancel() is called.
 */
package lib.core.kit.view.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Told of an SSL error of a web view; proceeds or cancels through the handler.
 */
public interface SslErrorListener {

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

}
