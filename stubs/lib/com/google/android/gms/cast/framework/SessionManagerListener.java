/* A small stand-in for Google Cast's SessionManagerListener, written from ChromecastSessionListener's and
   ChromecastCaster's calls. */
package com.google.android.gms.cast.framework;

/**
 * Hears the events of sessions.
 */
public interface SessionManagerListener<T> {
    void onSessionStarting(T session);

    /**
     * A default no-op here, as is onSessionStartFailed; in Cast every method of this interface is
     * abstract.
     */
    default void onSessionStarted(T session, String sessionId) {
    }

    default void onSessionStartFailed(T session, int error) {
    }

    void onSessionEnding(T session);

    void onSessionEnded(T session, int error);

    void onSessionResuming(T session, String sessionId);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionResumeFailed(T session, int error);

    void onSessionSuspended(T session, int reason);
}
