/*
 * Holds one process-wide ad backend and the two ad unit ids in static fields, and forwards
 * initialize and showInterstitial to that backend. MovieApplication.init installs the backend and
 * both ids, in that order, before it calls initialize. Every forwarding call therefore depends on
 * setBackend having run first.
 */
package app.casting;

import android.app.Activity;
import android.content.Context;

/**
 * Static entry point; all calls go to one shared backend and shared banner and interstitial unit ids.
 */
public final class AdService {

    /**
     * Public, so it can be read without a getter; MovieApplication.init fills it from a string
     * resource.
     */
    public static String bannerUnitId;

    public static String interstitialUnitId;

    private static AdBackend backend;

    public static void showInterstitial(Activity activity, Runnable action) {
        getBackend().showInterstitial(activity, action);
    }

    /**
     * Returns null until setBackend has run, so showInterstitial and initialize throw
     * NullPointerException if no backend is installed.
     */
    public static AdBackend getBackend() {
        return backend;
    }

    /**
     * Replaces any earlier backend; later forwarding calls go to the new one.
     */
    public static void setBackend(AdBackend adBackend) {
        backend = adBackend;
    }

    public static void setBannerUnitId(String bannerUnitId) {
        AdService.bannerUnitId = bannerUnitId;
    }

    public static void setInterstitialUnitId(String interstitialUnitId) {
        AdService.interstitialUnitId = interstitialUnitId;
    }

    public static void initialize(Context context) {
        getBackend().initialize(context);
    }
}
