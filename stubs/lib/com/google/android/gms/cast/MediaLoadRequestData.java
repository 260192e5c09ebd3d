/* A small stand-in for Google Cast's MediaLoadRequestData, written from ChromecastCaster's calls. */
package com.google.android.gms.cast;

/**
 * A load request: the media to load.
 */
public class MediaLoadRequestData {
    private MediaInfo mediaInfo;

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Builds a load request.
     */
    public static class Builder {
        private final MediaLoadRequestData data = new MediaLoadRequestData();

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            data.mediaInfo = mediaInfo;
            return this;
        }

        public MediaLoadRequestData build() {
            return data;
        }
    }
}
