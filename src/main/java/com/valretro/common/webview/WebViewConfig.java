/*
 * Options read by CommonWebView.setup and by its fullscreen handling. An implementation that
 * overrides nothing gets JavaScript on, hidden system bars and the parent as container.
 */
package com.valretro.common.webview;

import android.view.ViewGroup;

/**
 * How a CommonWebView is set up; each screen overrides only what differs from the defaults.
 */
public interface WebViewConfig {
    default boolean isJavaScriptEnabled() {
        return true;
    }

    /**
     * Whether a page's fullscreen view also hides the system bars.
     */
    default boolean isFullscreen() {
        return true;
    }

    /**
     * Where a page's fullscreen view goes; null means the web view's parent.
     */
    default ViewGroup getContainer() {
        return null;
    }
}
