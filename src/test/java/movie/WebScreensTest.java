package movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.movie.component.MovieApplication;
import com.valretro.common.activity.CommonWebActivity;
import com.valretro.common.proxy.ProxyActivity;
import com.valretro.common.proxy.ProxyDelegate;
import com.valretro.common.webview.WebViewCallback;
import com.valretro.movie.R;
import com.valretro.player.PlayListItem;
import com.valretro.player.VideoPlayerSetting;

import config.SubtitleSettings;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.api.ApiServer;
import support.Loopers;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * TITLE is movie 101's title in the server's data. HLS is the .m3u8 address the player is
     * expected to choose.
     */
    private static final String TITLE = "A Trip to the Moon", HLS = "https://cdn.example/list.m3u8";

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /** Opens movie 101 from the stand-in, taps the button and opens the screen it starts. */
    private static Activity openFromMovie(int button, Class<? extends Activity> screen) {
        // The application must be initialised before the movie screen asks the server for movie
        // 101.
        MovieApplication.get(getApplication()).init();
        Intent intent = ProxyDelegate.createIntent(getApplication(), MovieActivity.class).putExtra("id", "101");
        Activity movie = Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
        // The title is filled only once the server's reply has been bound, so waiting for it makes
        // the button act on loaded movie data.
        Loopers.idleUntil(() -> ((TextView) movie.findViewById(R.id.title)).length() > 0);
        movie.findViewById(button).performClick();
        // peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
        Loopers.idleUntil(() -> shadowOf(movie).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(screen, shadowOf(movie).getNextStartedActivity()).setup().get();
    }

    /** The screen's page, checked to have loaded the URL, with two history entries. */
    private static ShadowWebView page(Activity screen, int webView, String url) {
        ShadowWebView page = shadowOf((WebView) screen.findViewById(webView));
        // Checks that the screen called loadUrl with this address while it was being set up.
        assertEquals(url, page.getLastLoadedUrl());
        page.pushEntryToHistory("a");
        page.pushEntryToHistory("b");
        return page;
    }

    @Test
    public void webScreenGoesBackThroughHistoryThenClosesAndOpensAssets() {
        Activity web = openFromMovie(R.id.playTrailer, CommonWebActivity.class);
        ShadowWebView page = page(web, R.id.webView, "https://www.acme.example/trailer/101");
        // The first back press goes back one history step; the second finds none left and closes
        // the screen.
        web.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());

        // An asset page; the page's own back and close go through its "app" interface.
        CommonWebActivity.openUrl(web, "/config.json");
        Activity asset = Robolectric.buildActivity(CommonWebActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        ShadowWebView assetPage = page(asset, R.id.webView, "file:///android_asset/config.json");
        // This is the object the page sees under the name "app". Calling back() and close()
        // directly does what the page's script would do. Both take effect only after the main
        // looper runs, hence the waits.
        WebViewCallback app = (WebViewCallback) assetPage.getJavascriptInterface("app");
        app.back();
        Loopers.idleUntil(() -> assetPage.getGoBackInvocations() == 1);
        app.close();
        Loopers.idleUntil(asset::isFinishing);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playOnlineStartsPlayerWithPageFirstPlaylist() {
        Activity player = openFromMovie(R.id.playOnline, ProxyActivity.class);
        ShadowWebView page = page(player, R.id.webview, "https://www.acme.example/play/101");
        View bar = player.findViewById(R.id.progressBar);
        // Progress below 100 shows the bar, and 100 hides it with GONE.
        page.getWebChromeClient().onProgressChanged(null, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        page.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(View.GONE, bar.getVisibility());

        player.findViewById(R.id.play).performClick();
        // The play button evaluates a script on the page. Its result callback is taken here and
        // then given hand-written results as if they came from the page.
        Loopers.idleUntil(() -> page.getLastEvaluatedJavascript() != null);
        ValueCallback<String> script = page.getLastEvaluatedJavascriptCallback();
        // Of the two videos, the .m3u8 one is picked even though it is listed second. The item
        // takes the movie's title. While auto subtitles are on, the setting asks for "Eng"
        // subtitles and searches with the title.
        script.onReceiveValue("{\"video\":[{\"url\":\"https://cdn.example/a.mp4\"},{\"url\":\"" + HLS + "\"}]}");
        Intent started = shadowOf(player).getNextStartedActivity();
        PlayListItem item = ((List<PlayListItem>) started.getSerializableExtra("items")).get(0);
        VideoPlayerSetting setting = (VideoPlayerSetting) started.getSerializableExtra("setting");
        assertEquals(HLS, item.videoUri);
        assertEquals(TITLE, item.title);
        assertEquals("Eng", setting.autoSubtitleLan);
        assertEquals(TITLE, setting.autoSubtitleKeyword);

        // With only an mp4 there is no stream to play, so nothing starts and a toast is shown
        // instead.
        script.onReceiveValue("{\"video\":[{\"url\":\"https://cdn.example/a.mp4\"}]}");
        assertNull(shadowOf(player).getNextStartedActivity());
        assertEquals("wait page load finish", ShadowToast.getTextOfLatestToast());

        // With auto subtitles turned off in the store, the next start carries neither a subtitle
        // language nor a keyword.
        SubtitleSettings.setAutoSubtitle(false);
        script.onReceiveValue("{\"video\":[{\"url\":\"" + HLS + "\"}]}");
        setting = (VideoPlayerSetting) shadowOf(player).getNextStartedActivity().getSerializableExtra("setting");
        assertNull(setting.autoSubtitleLan);
        assertNull(setting.autoSubtitleKeyword);
    }
}
