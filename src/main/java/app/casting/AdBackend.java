/*
 * The ad operations AdService hands on; MovieApplication.init chooses which implementation is
 * installed.
 */
package app.casting;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Ad implementation that AdService forwards its calls to.
 */
public interface AdBackend {
    void initialize(Context context);

    void showInterstitial(Activity activity, Runnable action);

    void showBanner(Context context, ViewGroup container, int adType);
}
