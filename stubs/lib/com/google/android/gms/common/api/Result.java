/* A small stand-in for Google Play services' Result, written from ChromecastCaster's calls. */
package com.google.android.gms.common.api;

/**
 * The outcome of a call, carrying its Status.
 */
public interface Result {
    Status getStatus();
}
