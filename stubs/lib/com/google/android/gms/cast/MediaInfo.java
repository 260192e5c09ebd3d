/* A small stand-in for Google Cast's MediaInfo, written from ChromecastCaster's calls: it keeps the URL and its
   content type. */
package com.google.android.gms.cast;

/**
 * What to play.
 */
public class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    private final String contentId;
    private String contentType;

    MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Builds a MediaInfo for one URL.
     */
    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        /**
         * The stream type is dropped here; Cast's builder keeps it for getStreamType.
         */
        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setContentType(String contentType) {
            info.contentType = contentType;
            return this;
        }

        /**
         * The metadata is dropped too; Cast's builder keeps it for getMetadata.
         */
        public Builder setMetadata(MediaMetadata metadata) {
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
