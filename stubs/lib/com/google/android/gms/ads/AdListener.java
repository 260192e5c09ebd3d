// Small stand-in for the Google Mobile Ads SDK, written from its callers.
package com.google.android.gms.ads;

/** Hears a banner's load result. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
