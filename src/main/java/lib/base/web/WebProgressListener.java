/*
 * Single-method listener that receives progress updates for the given web view.
 */
package lib.base.web;

import android.webkit.WebView;

/**
 * Told of a web view's loading progress, 0..100.
 */
public interface WebProgressListener {

    void onProgressChanged(WebView view, int newProgress);

}
