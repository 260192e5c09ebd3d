/* A small stand-in for Google Play services' ResultCallback, written from ChromecastCaster's calls. */
package com.google.android.gms.common.api;

/**
 * Hears the result of a PendingResult.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
