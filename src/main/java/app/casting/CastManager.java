package app.casting;

import android.app.Activity;
import android.content.Context;

/**
 * Static entry point; all calls go to one shared backend and shared URL and content type.
 */
public final class CastManager {

    public static String castContentType;

    public static String castUrl;

    private static CastBackend backend;

    public static void connect(Activity activity, Runnable callback) {
        getBackend().connect(activity, callback);
    }

    /**
     * Returns null until setBackend has run, so connect and startDiscovery throw
     * NullPointerException if no backend is installed.
     */
    public static CastBackend getBackend() {
        return backend;
    }

    public static void setBackend(CastBackend castBackend) {
        backend = castBackend;
    }

    public static void setCastContentType(String castContentType) {
        CastManager.castContentType = castContentType;
    }

    public static void setCastUrl(String castUrl) {
        CastManager.castUrl = castUrl;
    }

    public static void startDiscovery(Context context) {
        getBackend().startDiscovery(context);
    }
}
