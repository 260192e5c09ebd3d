/* A small stand-in for Google Cast's RemoteMediaClient, written from ChromecastCaster's calls: a load succeeds and
   the client keeps what it loaded. */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * The media player of a cast device.
 */
public class RemoteMediaClient {
    private volatile MediaInfo mediaInfo;

    public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
        mediaInfo = request.getMediaInfo();
        // Always succeeds at once here, with nothing sent to a device; Cast's receiver can fail
        // the load.
        return new PendingResult<>(() -> Status.RESULT_SUCCESS);
    }

    /** What was loaded last, or null. */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * The outcome of a media command.
     */
    public interface MediaChannelResult extends Result {
        default MediaError getMediaError() {
            return null;
        }
    }
}
