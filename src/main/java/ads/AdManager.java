/*
 * Ties the ad flow to shared static state. appContext, set by initialize, is the context AdLoader
 * loads interstitials with. pendingAction holds the action that showInterstitial is gating until
 * AdLoader's full-screen callback calls runPendingAction. initialize starts AdMob only when at
 * least one unit id is set, and it requests the first interstitial once AdMob reports that it is
 * ready.
 */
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

import app.casting.AdBackend;
import app.casting.AdService;

import util.StringUtils;

/**
 * The AdMob backend: showInterstitial gates an action behind an interstitial, showBanner
 * hosts a banner, and initialize initializes AdMob.
 */
public class AdManager implements AdBackend {
    private final static String TAG = "AdManager";

    protected static Context appContext;
    /**
     * Replaced on each showInterstitial call; runPendingAction runs it and then clears it.
     */
    private static Runnable pendingAction;

    @Override
    public void showInterstitial(Activity activity, Runnable action) {
        pendingAction = action;

        // With no cached ad the action runs at once, so an ad that failed or has not loaded yet
        // does not hold the action back.
        InterstitialAd interstitialAd = AdLoader.takeInterstitial();
        if (interstitialAd == null) {
            action.run();
        } else {
            interstitialAd.show(activity);
        }
    }

    private static void showGroup(ViewGroup container) {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBanner(Context context, ViewGroup container, int adType) {
        // Hidden first so that an empty slot takes no space; the runnable passed below makes it
        // visible only once the banner has loaded.
        container.setVisibility(View.GONE);

        AdSize adSize;
        // adType 2 picks the 300x250 medium rectangle; 1 and any other value fall back to the
        // standard banner.
        if (adType == 1) {
            adSize = AdSize.BANNER;
        } else if (adType == 2) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else {
            adSize = AdSize.BANNER;
        }

        View bannerView = AdLoader.createBanner(context, adSize, () -> showGroup(container));
        if (bannerView == null) {
            container.setVisibility(View.GONE);
        } else {
            // The standard banner wraps its own size, while the medium rectangle spans the
            // container's width.
            if (adSize == AdSize.BANNER)
                container.addView(bannerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (adSize == AdSize.MEDIUM_RECTANGLE)
                container.addView(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void initialize(Context context) {
        appContext = context;

        if (!StringUtils.isEmpty(AdService.bannerUnitId) || !StringUtils.isEmpty(AdService.interstitialUnitId)) {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d(TAG, "AdContext初始化AdMob完成" + JSON.toJSON(initializationStatus.getAdapterStatusMap()));

                    if (!StringUtils.isEmpty(AdService.interstitialUnitId)) {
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

    /**
     * Clearing after the run means a repeated call does nothing until showInterstitial sets a new
     * action.
     */
    public static void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
