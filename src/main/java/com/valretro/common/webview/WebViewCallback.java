/*
 * Base for screens that host a CommonWebView. Subclasses must handle onClose and onBack and may
 * override the progress and title hooks, which CommonWebView calls from its WebChromeClient.
 */
package com.valretro.common.webview;

import android.webkit.JavascriptInterface;

/**
 * What a CommonWebView reports to its screen. The page itself asks to go back or close through
 * app.back() and app.close(), which run on the UI thread.
 */
public abstract class WebViewCallback {
    /**
     * The view whose message queue back and close post to.
     */
    private final CommonWebView view;

    public WebViewCallback(CommonWebView view) {
        this.view = view;
    }

    public abstract void onClose();

    public abstract void onBack();

    public void onProgressChanged(int progress) {
    }

    public void onReceivedTitle(String title) {
    }

    @JavascriptInterface
    public void back() {
        // JavaScript interface calls arrive on a WebView background thread; posting moves onBack
        // to the UI thread, where views may be touched.
        view.post(this::onBack);
    }

    @JavascriptInterface
    public void close() {
        view.post(this::onClose);
    }
}
