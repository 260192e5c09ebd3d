/*
 * Application subclass whose flag-guarded init opens the ActiveAndroid database and wires
 * AdService once per process. get reaches it from any Context.
 */
package com.movie.component;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.valretro.movie.R;

import ads.AdManager;
import app.casting.AdService;

/**
 * The application: opens the database and sets up the ad backend once, on the first init().
 */
public class MovieApplication extends Application {
    private boolean initialized;

    /**
     * Throws ClassCastException if the manifest names another Application class.
     */
    public static MovieApplication get(Context context) {
        return (MovieApplication) context.getApplicationContext();
    }

    public void init() {
        if (initialized) {
            return;
        }
        // Set before the work starts, so a repeated call returns at once even if a later step
        // throws.
        initialized = true;
        ActiveAndroid.initialize(this);
        // Order matters: the backend and both unit ids must be in place before
        // AdService.initialize forwards to the backend.
        AdService.setBackend(new AdManager());
        AdService.setBannerUnitId(getString(R.string.banner_unit_id));
        AdService.setInterstitialUnitId(getString(R.string.interstitial_unit_id));
        AdService.initialize(this);
    }

    /**
     * The distribution channel; "google" is the store channel.
     */
    public String getChannel() {
        return getString(R.string.channel);
    }
}
