/* A small stand-in for androidx.mediarouter's MediaRouter, written from ChromecastCaster's calls: no device can be
   discovered here, so the routes are the ones a run or test adds with addRoute. */
package androidx.mediarouter.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide list of media routes and the callbacks that hear of them.
 */
public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_UNFILTERED_EVENTS = 2;
    private static final MediaRouter instance = new MediaRouter();
    private final List<RouteInfo> routes = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * This stub ignores the context and accepts calls from any thread, whereas androidx rejects a
     * null context and calls made off the main thread.
     */
    public static MediaRouter getInstance(Context context) {
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return new ArrayList<>(routes);
    }

    /**
     * This stub ignores the selector and flags, so no scan starts and a null selector is accepted,
     * whereas androidx throws on one.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        callbacks.addIfAbsent(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Stand-in only: a route "discovered". */
    public RouteInfo addRoute(String id, String name, int deviceType) {
        RouteInfo route = new RouteInfo(id, name, deviceType);
        routes.add(route);
        callbacks.forEach(c -> c.onRouteAdded(this, route));
        return route;
    }

    /** Stand-in only: a route gone. */
    public void removeRoute(RouteInfo route) {
        routes.remove(route);
        callbacks.forEach(c -> c.onRouteRemoved(this, route));
    }

    /**
     * One route: a device that media can be sent to.
     */
    public static final class RouteInfo {
        public static final int DEVICE_TYPE_UNKNOWN = 0;
        public static final int DEVICE_TYPE_TV = 1;
        private final String id;
        private final String name;
        private final int deviceType;

        RouteInfo(String id, String name, int deviceType) {
            this.id = id;
            this.name = name;
            this.deviceType = deviceType;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getDeviceType() {
            return deviceType;
        }
    }

    /**
     * Hears routes come, change and go.
     */
    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }
    }
}
