package com.movie.component;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.valretro.movie.R;

import ads.AdManager;
import app.casting.CastManager;

/**
 * The application: opens the database and sets up the ad backend once, on the first init().
 */
public class MovieApplication extends Application {
    private boolean initialized;

    public static MovieApplication get(Context context) {
        return (MovieApplication) context.getApplicationContext();
    }

    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ActiveAndroid.initialize(this);
        // The cast backend is the ad side: banner unit id as content type, interstitial unit id as URL.
        CastManager.setBackend(new AdManager());
        CastManager.setCastContentType(getString(R.string.banner_unit_id));
        CastManager.setCastUrl(getString(R.string.interstitial_unit_id));
        CastManager.startDiscovery(this);
    }

    /**
     * The distribution channel; "google" is the store channel.
     */
    public String getChannel() {
        return getString(R.string.channel);
    }
}
