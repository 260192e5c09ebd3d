/* A small stand-in for Google Cast's MediaMetadata, written from ChromecastCaster's calls: the stand-in receiver
   shows no metadata, so nothing is kept. */
package com.google.android.gms.cast;

/**
 * A media type and its string fields.
 */
public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";

    public MediaMetadata(int mediaType) {
    }

    public void putString(String key, String value) {
    }
}
