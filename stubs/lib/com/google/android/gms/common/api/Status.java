/* A small stand-in for Google Play services' Status, written from ChromecastCaster's calls. */
package com.google.android.gms.common.api;

/**
 * A status code; 0 is success.
 */
public final class Status {
    public static final Status RESULT_SUCCESS = new Status(0);
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
