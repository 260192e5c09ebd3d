/* A small stand-in for Google Cast's SessionManager, written from ChromecastCaster's calls: a session on a route
   that MediaRouter knows starts, on another it fails; start events reach the listeners on the main looper. */
package com.google.android.gms.cast.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts and ends sessions with cast devices.
 */
public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new CopyOnWriteArrayList<>();
    /** Route id -> the media player of that device, which keeps what it loaded. */
    private final Map<String, RemoteMediaClient> players = new ConcurrentHashMap<>();
    private CastSession current;
    private int count;

    /**
     * The type is ignored here; Cast hands the listener only sessions of that class.
     */
    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> type) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> type) {
        listeners.remove(listener);
    }

    public void startSession(Intent intent) {
        String routeId = intent.getStringExtra(CastContext.CAST_INTENT_TO_CAST_ROUTE_ID_KEY);
        boolean known = MediaRouter.getInstance(null).getRoutes().stream().anyMatch(r -> r.getId().equals(routeId));
        CastSession session = new CastSession("session-" + ++count,
                known ? players.computeIfAbsent(routeId, id -> new RemoteMediaClient()) : null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!known) {
                // 2100: CastStatusCodes.FAILED
                listeners.forEach(l -> l.onSessionStartFailed(session, 2100));
                return;
            }
            current = session;
            listeners.forEach(l -> l.onSessionStarting(session));
            listeners.forEach(l -> l.onSessionStarted(session, session.getSessionId()));
        });
    }

    /**
     * Only onSessionEnded is sent here, at once, and stopCasting is ignored; Cast sends
     * onSessionEnding first and ends the session asynchronously.
     */
    public void endCurrentSession(boolean stopCasting) {
        if (current != null) {
            listeners.forEach(l -> l.onSessionEnded(current, 0));
            current = null;
        }
    }

    /** Stand-in only: the media player of a route's device, to see what it loaded. */
    public RemoteMediaClient getRemoteMediaClient(String routeId) {
        return players.get(routeId);
    }
}
