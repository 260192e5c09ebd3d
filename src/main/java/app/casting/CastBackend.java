package app.casting;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Casting implementation that CastManager forwards discovery and connect calls to.
 */
public interface CastBackend {
    void startDiscovery(Context context);

    void connect(Activity activity, Runnable callback);

    void showRouteButton(Context context, ViewGroup viewGroup, int i);
}
