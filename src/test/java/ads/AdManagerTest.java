/*
 * Checks AdManager as AdService's backend under Robolectric, where main-looper tasks wait until
 * the looper is idled. Each test first resets the shared static ad setup. The tests then cover a
 * clipboard copy gated by an interstitial, the path with no interstitial, banner visibility, and
 * initialisation with no unit ids.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.movie.component.MovieApplication;
import com.valretro.common.proxy.ProxyActivity;
import com.valretro.movie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.casting.AdService;
import movie.MovieActivity;
import standin.api.ApiServer;
import support.Loopers;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;
    private int runs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdService.setBackend(new AdManager());
        AdService.setBannerUnitId("ca-app-pub-0000000000000000/0000000001");
        AdService.setInterstitialUnitId("ca-app-pub-0000000000000000/0000000002");
        // Clears any interstitial left by an earlier test, since AdLoader holds it statically.
        AdLoader.setInterstitial(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copyCodeWaitsForTheInterstitialToClose() {
        ApiServer.start();
        try {
            // Initialises the application before the movie screen is opened through its proxy
            // intent.
            MovieApplication.get(activity).init();
            MovieActivity.startMovieActivity(activity, "101");
            Activity movie = Robolectric.buildActivity(ProxyActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            TextView title = movie.findViewById(R.id.title);
            // The title is filled from the server reply, so its text marks the screen as loaded.
            Loopers.idleUntil(() -> title.getText().length() > 0);
            var clipboard = movie.getSystemService(ClipboardManager.class);

            movie.findViewById(R.id.movieCode).performClick();
            // Right after the tap nothing has been copied yet, because the copy waits on the main
            // looper.
            assertFalse(clipboard.hasPrimaryClip());
            idle();
            // Idling runs the deferred step, which copies the code and shows one toast.
            assertEquals("DL-101-8919", clipboard.getPrimaryClip().getItemAt(0).getText());
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            ApiServer.stop();
        }
    }

    @Test
    public void noInterstitialRunsTheActionAtOnce() {
        AdService.showInterstitial(activity, () -> runs++);
        // With no interstitial set, the action runs during the call itself.
        assertEquals(1, runs);
    }

    @Test
    public void bannerContainerHiddenUntilLoaded() {
        LinearLayout container = new LinearLayout(activity);
        AdService.getBackend().showBanner(activity, container, 1);
        // The container stays GONE until the banner load completes on the looper.
        assertEquals(View.GONE, container.getVisibility());
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void noUnitIdsInitialiseNothing() {
        AdService.setBannerUnitId("");
        AdService.setInterstitialUnitId("");
        InitializationStatus before = MobileAds.getInitializationStatus();
        AdService.initialize(activity);
        idle();
        // Empty unit ids skip MobileAds initialisation, so the status object is the very same one.
        assertSame(before, MobileAds.getInitializationStatus());
    }
}
