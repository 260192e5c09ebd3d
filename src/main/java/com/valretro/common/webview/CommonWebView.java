/*
 * WebView prepared by a single setup call. That call applies a WebViewConfig, keeps navigation in
 * the view with a plain WebViewClient, exposes the callback to page scripts as the object app, and
 * forwards progress and title changes to it. A fullscreen view from the page is added full-size to
 * a container and removed again on hide. evaluateScript wraps script evaluation with JSON parsing
 * of the result.
 */
package com.valretro.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.function.Consumer;

/**
 * A WebView that keeps navigation inside itself and reports to a WebViewCallback.
 */
public class CommonWebView extends WebView {

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(WebViewConfig config, WebViewCallback callback) {
        getSettings().setJavaScriptEnabled(config.isJavaScriptEnabled());
        // A default WebViewClient makes links load in this view instead of being handed to another
        // app.
        setWebViewClient(new WebViewClient());
        // Only the callback's @JavascriptInterface methods, back and close, can be called by the
        // page.
        addJavascriptInterface(callback, "app");
        setWebChromeClient(new WebChromeClient() {
            private View custom;
            private CustomViewCallback hidden;

            @Override
            public void onProgressChanged(WebView view, int progress) {
                callback.onProgressChanged(progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                callback.onReceivedTitle(title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback onHidden) {
                // custom and hidden are kept so that onHideCustomView can remove the same view and
                // tell the page it has left fullscreen.
                custom = view;
                hidden = onHidden;
                if (config.isFullscreen()) {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                // With no container configured, the view goes into the web view's parent and
                // covers it there.
                container(config).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            @Override
            public void onHideCustomView() {
                container(config).removeView(custom);
                // Tells the WebView the custom view is gone so the page can leave its fullscreen
                // state.
                hidden.onCustomViewHidden();
            }
        });
    }

    private ViewGroup container(WebViewConfig config) {
        // The cast relies on the web view sitting inside a ViewGroup.
        return config.getContainer() != null ? config.getContainer() : (ViewGroup) getParent();
    }

    /**
     * Runs the script in the page and hands the object it returns to the callback.
     */
    public void evaluateScript(String script, Consumer<JSONObject> callback) {
        // value is the script's result serialized as JSON, so a returned object literal comes back
        // as that object.
        evaluateJavascript(script, value -> callback.accept(JSON.parseObject(value)));
    }
}
