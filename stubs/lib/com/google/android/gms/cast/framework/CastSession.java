/* A small stand-in for Google Cast's CastSession, written from ChromecastCaster's calls. */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * A session with a Chromecast, holding the device's media player.
 */
public class CastSession {
    private final String sessionId;
    private final RemoteMediaClient remoteMediaClient;

    CastSession(String sessionId, RemoteMediaClient remoteMediaClient) {
        this.sessionId = sessionId;
        this.remoteMediaClient = remoteMediaClient;
    }

    public String getSessionId() {
        return sessionId;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
