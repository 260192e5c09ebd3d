/* A small stand-in for Google Cast's MediaError, written from ChromecastCaster's calls. */
package com.google.android.gms.cast;

/**
 * Why a receiver could not load media.
 */
public class MediaError {
    private final String reason;

    public MediaError(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
