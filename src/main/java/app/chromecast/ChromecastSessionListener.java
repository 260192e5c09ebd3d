/*
 * Gives logging bodies to the Cast session lifecycle callbacks declared here, each logging the
 * session id and, for resume failure, the error code. ChromecastCaster subclasses it anonymously
 * and adds onSessionStarted and onSessionStartFailed, so this class supplies the remaining
 * callbacks.
 */
package app.chromecast;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class ChromecastSessionListener implements SessionManagerListener<CastSession> {

    private static final String logTag = "ChromecastSessionListener";

    @Override
    public void onSessionEnded(CastSession castSession, int error) {
        Log.d(logTag, "投屏onSessionEnded: " + castSession.getSessionId());
    }

    @Override
    public void onSessionEnding(CastSession castSession) {
        Log.d(logTag, "投屏onSessionEnding:" + castSession.getSessionId());
    }

    @Override
    public void onSessionResumeFailed(CastSession castSession, int error) {
        Log.d(logTag, "投屏onSessionResumeFailed: " + castSession.getSessionId() + ", code=" + error);
    }

    @Override
    public void onSessionResumed(CastSession castSession, boolean wasSuspended) {
        Log.d(logTag, "投屏onSessionResumed: " + castSession.getSessionId());
    }

    @Override
    public void onSessionResuming(CastSession castSession, String sessionId) {
        Log.d(logTag, "投屏onSessionResuming: " + castSession.getSessionId());
    }

    @Override
    public void onSessionStarting(@NonNull CastSession castSession) {
        Log.d(logTag, "投屏onSessionStarting: " + castSession.getSessionId());
    }

    @Override
    public void onSessionSuspended(CastSession castSession, int reason) {
        Log.d(logTag, "投屏onSessionSuspended: " + castSession.getSessionId());
    }
}
