package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.casting.CastBackend;
import app.casting.CastManager;

import util.StringUtils;

/**
 * Ad side of the cast backend: connect gates an action behind an interstitial, showRouteButton
 * hosts a banner, and startDiscovery initializes AdMob.
 */
public class AdManager implements CastBackend {
    private final static String TAG = "b";

    protected static Context appContext;
    private static Runnable pendingAction;

    @Override
    public void connect(Activity activity, Runnable runnable) {
        // Kept so the interstitial's dismiss or show-failure callback can run it later through
        // runPendingAction.
        pendingAction = runnable;

        InterstitialAd interstitialAd = AdLoader.takeInterstitial();
        // With no cached interstitial, the action runs at once instead of waiting for an ad.
        if (interstitialAd == null) {
            runnable.run();
        } else {
            interstitialAd.show(activity);
        }
    }

    private static void showGroup(ViewGroup container) {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRouteButton(Context context, ViewGroup container, int position) {
        // Hidden until the banner reports a successful load, when showGroup makes it visible.
        container.setVisibility(View.GONE);

        AdSize adSize;
        // Only 2 gets a medium rectangle; any other value falls back to a banner.
        if (position == 1) {
            adSize = AdSize.BANNER;
        } else if (position == 2) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else {
            adSize = AdSize.BANNER;
        }

        View bannerView = AdLoader.createBanner(context, adSize, () -> showGroup(container));
        if (bannerView == null) {
            container.setVisibility(View.GONE);
        } else {
            if (adSize == AdSize.BANNER)
                container.addView(bannerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (adSize == AdSize.MEDIUM_RECTANGLE)
                container.addView(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void startDiscovery(Context context) {
        // Later interstitial loads use this context, so this must run before any load.
        appContext = context;

        // Initialization is skipped when both the banner and the interstitial unit ids are empty.
        if (!StringUtils.isEmpty(CastManager.castContentType) || !StringUtils.isEmpty(CastManager.castUrl)) {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d(TAG, "AdContext初始化AdMob完成" + JSON.toJSON(initializationStatus.getAdapterStatusMap()));

                    if (!StringUtils.isEmpty(CastManager.castUrl)) {
                        // 加载插屏广告
                        AdLoader.loadInterstitial();
                    }
                }
            });
        }
    }

    static String getTag() {
        return TAG;
    }

    public static void runPendingAction() {
        // Cleared after running, so each stored action runs at most once.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
