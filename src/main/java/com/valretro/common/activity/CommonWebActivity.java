/*
 * Shows one URL in a CommonWebView on its own screen, mapping asset paths to file URLs. openUrl
 * puts the url into the launching intent. onCreate finds the container and web view, wires them
 * through init, then loads that url. Back first walks the web view's history and closes the screen
 * only when none is left. This holds both for the system back key and for the page's own back
 * callback.
 */
package com.valretro.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valretro.common.webview.CommonWebView;
import com.valretro.common.webview.WebViewCallback;
import com.valretro.common.webview.WebViewConfig;
import com.valretro.movie.R;

import base.BaseActivity;

public class CommonWebActivity extends BaseActivity {


    private CommonWebView webView;
    private FrameLayout container;

    public static void openUrl(Context context, String url) {
        if (url.startsWith("/")) {
            url = "file:///android_asset" + url;
        }

        var intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Must run after container and webView are looked up, since the config returns container and
     * the callback is built around webView.
     */
    private void init() {
        var provider = new WebViewConfig() {
            @Override
            public boolean isFullscreen() {
                // The web view runs non-fullscreen, and getContainer hands it the layout's
                // FrameLayout.
                return false;
            }

            @Override
            public ViewGroup getContainer() {
                return container;
            }
        };

        var callback = new WebViewCallback(webView) {
            @Override
            public void onClose() {
                // A close request from the page ends the activity at once, without walking
                // history.
                finish();
            }

            @Override
            public void onBack() {
                // The null check covers calls that arrive after onDestroy has cleared webView.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        };

        webView.setup(provider, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_web);

        container = getView(R.id.container, FrameLayout.class);
        webView = getView(R.id.webView, CommonWebView.class);

        init();

        // The url comes only from the extra set by openUrl; a launch without that extra passes
        // null.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view and drops the reference, so later back handling sees null and
        // falls through to closing.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // History is used first; the default back behaviour closes the screen only when the page
        // cannot go back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.onBackPressed();
    }
}
