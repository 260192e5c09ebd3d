/* A small stand-in for androidx.mediarouter's MediaRouteSelector, written from ChromecastCaster's calls. */
package androidx.mediarouter.media;

/**
 * Which routes a router callback is about; the stand-in's routes are not filtered.
 */
public final class MediaRouteSelector {
    public static final MediaRouteSelector EMPTY = new MediaRouteSelector();

    private MediaRouteSelector() {
    }
}
