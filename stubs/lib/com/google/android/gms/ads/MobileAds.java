// Small stand-in for the Google Mobile Ads SDK, written from its callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

/**
 * Initialization completes later on the main looper; the status of the last call is kept.
 */
public class MobileAds {
    private static InitializationStatus status;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus started = new InitializationStatus() {
            @Override
            public Map<String, Object> getAdapterStatusMap() {
                return Collections.emptyMap();
            }
        };
        status = started;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(started));
    }

    /** Null until initialize is called. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
