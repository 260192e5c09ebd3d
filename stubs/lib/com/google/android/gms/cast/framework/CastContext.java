/* A small stand-in for Google Cast's CastContext, written from ChromecastCaster's calls. */
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;

/**
 * The process-wide entry to casting.
 */
public class CastContext {
    public static final String CAST_INTENT_TO_CAST_ROUTE_ID_KEY = "CAST_INTENT_TO_CAST_ROUTE_ID_KEY";
    public static final String CAST_INTENT_TO_CAST_DEVICE_NAME_KEY = "CAST_INTENT_TO_CAST_DEVICE_NAME_KEY";
    public static final String CAST_INTENT_TO_CAST_NO_TOAST_KEY = "CAST_INTENT_TO_CAST_NO_TOAST_KEY";
    private static final CastContext instance = new CastContext();
    private final SessionManager sessionManager = new SessionManager();

    /**
     * The context is ignored here; Cast reads the app's OptionsProvider through it on the first
     * call.
     */
    public static CastContext getSharedInstance(Context context) {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** Every stand-in route is a cast device, so nothing is filtered. */
    public MediaRouteSelector getMergedSelector() {
        return MediaRouteSelector.EMPTY;
    }
}
