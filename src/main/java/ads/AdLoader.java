/*
 * Loads AdMob ads for AdManager. createBanner builds a banner view that starts loading at once and
 * calls a runnable only when the ad arrives. The interstitial code keeps at most one loaded
 * interstitial in a static field: loadInterstitial fills it from its load callback, and
 * takeInterstitial hands it out, empties the field and starts the next load. The full-screen
 * callback attached to each loaded interstitial runs AdManager's pending action when the ad is
 * dismissed or fails to show. Both paths need AdService unit ids, and the interstitial path also
 * needs AdManager.appContext, which initialize sets first.
 */
package ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.casting.AdService;

import util.StringUtils;

public class AdLoader {
    private final static String TAG = "AdLoader";

    /**
     * The one cached, ready-to-show interstitial; it is null until a load succeeds, after a failed
     * load, and after takeInterstitial has taken it.
     */
    private static InterstitialAd interstitialAd;

    static String getTag() {
        return TAG;
    }

    static void setInterstitial(InterstitialAd interstitialAd) {
        AdLoader.interstitialAd = interstitialAd;
    }

    /**
     * Returns the view before its ad has loaded. The runnable runs only from onAdLoaded, so the
     * caller can keep the view's container hidden until there is something to show.
     */
    protected static View createBanner(Context context, AdSize adSize, Runnable runnable) {
        // Without a banner unit id no view is returned, and the caller
        // keeps its container hidden.
        if (StringUtils.isEmpty(AdService.bannerUnitId)) {
            return null;
        }

        AdView mAdView = new AdView(context);
        mAdView.setAdUnitId(AdService.bannerUnitId);
        mAdView.setAdSize(adSize);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d(TAG, "AdContext加载Admob横幅广告失败:" + adError.getCode() + ", " + adError);
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "AdContext加载Admob横幅广告成功");
                runnable.run();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Log.d(TAG, "AdContext开始加载Admob横幅广告");

        return mAdView;
    }

    /**
     * Each cached ad is handed out once: the field is cleared before returning, and a reload
     * starts right away so that a later call can find a new ad. When nothing is cached it returns
     * null without starting a load.
     */
    protected static InterstitialAd takeInterstitial() {
        if (interstitialAd != null) {
            InterstitialAd ad = interstitialAd;
            interstitialAd = null;
            loadInterstitial();
            return ad;
        }
        return null;
    }

    protected static void loadInterstitial() {
        // Nothing loads without an interstitial unit id.
        if (StringUtils.isEmpty(AdService.interstitialUnitId)) {
            return;
        }

        // Uses AdManager.appContext, which initialize sets.
        InterstitialAd.load(
                AdManager.appContext,
                AdService.interstitialUnitId,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The callback is set before the ad is cached, so whoever takes and shows
                        // the ad gets the dismiss and failure handling that resumes AdManager's
                        // pending action.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // 插屏广告关闭
                                Log.d(TAG, "AdContext Admob插页广告关闭");

                                // Dismissal is the point where the gated action runs, so the user
                                // reaches it only once the interstitial has closed.
                                AdManager.runPendingAction();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // 插屏广告展示失败
                                Log.d(TAG, "AdContext Admob插页广告展示失败: " + adError.getMessage());

                                // A failed show still runs the action; without this the user would
                                // wait behind an ad that never appeared.
                                AdManager.runPendingAction();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // 插屏广告展示成功
                                Log.d(TAG, "AdContext Admob插页广告成功展示");
                            }
                        });
                        setInterstitial(interstitialAd);
                        Log.d(TAG, "AdContext加载Admob插屏广告成功");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the cache empty, so showInterstitial runs its action
                        // directly.
                        setInterstitial(null);
                        Log.d(TAG, "AdContext加载Admob插屏广告失败:" + loadAdError.getMessage());
                    }
                });
        Log.d(TAG, "AdContext开始加载Admob插屏广告");
    }
}
