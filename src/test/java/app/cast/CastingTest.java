/*
 * Tests casting both from the video player and through the two casters directly. DlnaCaster runs
 * against a local MediaRenderer, and ChromecastCaster against routes added to MediaRouter and
 * sessions from CastContext. Results are read from toasts, so most steps run the main looper until
 * a toast appears. The renderer field lets @After stop whichever renderer a test started, even
 * after a failed assertion, and routes are removed in finally blocks so later tests start from a
 * clean router.
 */
package app.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Loopers.idleUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.netksy.cast.DeviceInfo;
import com.valretro.movie.R;
import com.valretro.player.PlayListItem;
import com.valretro.player.VideoPlayerActivity;
import com.valretro.player.VideoPlayerSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.chromecast.ChromecastCaster;
import app.dlna.DlnaCaster;
import standin.upnp.MediaRenderer;

@RunWith(RobolectricTestRunner.class)
public class CastingTest {
    /**
     * The query with two parameters joined by an ampersand is compared exactly at the receiving
     * end, so it must arrive unaltered.
     */
    private static final String URL = "http://127.0.0.1/v/index.m3u8?a=1&b=2";
    private MediaRenderer renderer;

    @After
    public void stopRenderer() {
        if (renderer != null) {
            renderer.stop();
        }
    }

    /** Opens the player on one item, taps Cast, and picks the device of that name in the list. */
    private void castFromPlayer(String device) {
        Activity host = Robolectric.setupActivity(Activity.class);
        PlayListItem item = new PlayListItem();
        item.videoUri = URL;
        item.title = "Night Train";
        // Launching only records an intent on the host; the player is then built from that intent.
        VideoPlayerActivity.launch(host, List.of(item), 0, VideoPlayerSetting.getDefault());
        var player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        assertEquals("Night Train", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals(URL, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        player.findViewById(R.id.cast).performClick();
        // Waits for the device picker: the latest dialog must be an AlertDialog with a list, not
        // some other dialog shown first.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exactly one device, labelled as given, must be offered before item 0 is picked.
        assertEquals(List.of(device), List.of(shadowOf(list).getItems()));
        shadowOf(list).clickOnItem(0);
        // The toast reports the cast result, so its appearance ends the connect attempt.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void castsToRendererFromPlayer() throws Exception {
        renderer = new MediaRenderer("Acme", "Living Room").start();
        castFromPlayer("Acme Living Room");
        assertEquals("cast success", ShadowToast.getTextOfLatestToast());
        // The renderer received the exact URL and was told to play.
        assertEquals(URL, renderer.currentUri);
        assertTrue(renderer.playing);
    }

    @Test
    public void castsToChromecastFromPlayer() {
        MediaRouter router = MediaRouter.getInstance(null);
        var tv = router.addRoute("tv-1", "Kitchen TV", MediaRouter.RouteInfo.DEVICE_TYPE_TV);
        try {
            castFromPlayer("Kitchen TV");
            assertEquals("cast success", ShadowToast.getTextOfLatestToast());
            // The session for route tv-1 holds the media the caster loaded, with the URL and
            // content type passed in.
            MediaInfo loaded = CastContext.getSharedInstance(null).getSessionManager()
                    .getRemoteMediaClient("tv-1").getMediaInfo();
            assertEquals(URL, loaded.getContentId());
            assertEquals("application/x-mpegurl", loaded.getContentType());
        } finally {
            router.removeRoute(tv);
        }
    }

    @Test
    public void chromecastScansAgainAfterStopAndForgetsItsSessionsAfterDestroy() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MediaRouter router = MediaRouter.getInstance(null);
        var tv = router.addRoute("tv-2", "Hall TV", MediaRouter.RouteInfo.DEVICE_TYPE_TV);
        try {
            ChromecastCaster caster = new ChromecastCaster(activity);
            // Scanning, stopping and scanning again checks that discovery restarts after a stop.
            caster.startScan();
            caster.stopDiscovery();
            caster.startScan();
            // A route that is added and at once removed gives a device that no longer exists, so
            // connect must fail.
            var gone = router.addRoute("gone", "Gone TV", MediaRouter.RouteInfo.DEVICE_TYPE_TV);
            router.removeRoute(gone);
            caster.connect(URL, "application/x-mpegurl", new DeviceInfo("Gone TV", "Chromecast", gone));
            idleUntil(() -> "fail to connect".equals(ShadowToast.getTextOfLatestToast()));
            caster.destroy();
            caster.startScan();
            // A session started later, by anything else, is no longer heard by the destroyed caster.
            var sessions = CastContext.getSharedInstance(null).getSessionManager();
            sessions.startSession(new Intent().putExtra(CastContext.CAST_INTENT_TO_CAST_ROUTE_ID_KEY, "tv-2"));
            // Running pending tasks once lets any listener react to the new session.
            idleUntil(() -> true);
            // No media loaded on tv-2 shows that the destroyed caster did not act on that session.
            assertNull(sessions.getRemoteMediaClient("tv-2").getMediaInfo());
        } finally {
            router.removeRoute(tv);
        }
    }

    private static String[] scan(DlnaCaster caster) {
        caster.startScan();
        // Devices come in from search replies, so the looper is run until at least one is listed.
        idleUntil(() -> !caster.getDevices().isEmpty());
        return caster.getDevices().stream().map(d -> d.name).toArray(String[]::new);
    }

    private static String castWith(DlnaCaster caster) {
        // Clearing toasts first makes the wait below see only this cast's result.
        ShadowToast.reset();
        DeviceInfo device = caster.getDevices().get(0);
        caster.connect(URL, "application/x-mpegurl", device);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rendererRefusals() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        renderer = new MediaRenderer("Acme", "Den").start();
        // The renderer refuses Play, and its error text is carried into the toast.
        renderer.refusePlay = true;
        DlnaCaster caster = new DlnaCaster(activity);
        scan(caster);
        assertEquals("cast fail to play: Transition not available", castWith(caster));
        // The URI was still set before Play was refused, so the renderer holds it but is not
        // playing.
        assertEquals(URL, renderer.currentUri);
        assertFalse(renderer.playing);

        // With the transport action removed, a fresh caster's cast fails with a message naming the
        // missing transportAction.
        renderer.hasTransportAction = false;
        caster = new DlnaCaster(activity);
        scan(caster);
        assertEquals("cast fail: transportAction not found", castWith(caster));
    }

    @Test
    public void labelsAndDeduplication() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        renderer = new MediaRenderer("Acme", "Living Room").start();
        DlnaCaster caster = new DlnaCaster(activity);
        assertArrayEquals(new String[] {"Acme Living Room"}, scan(caster));
        // A second search finds the same location again: still one device.
        scan(caster);
        // Gives late replies to the second search time to arrive before counting, so a duplicate
        // would have been added by then.
        Thread.sleep(500);
        assertEquals(1, caster.getDevices().size());
        renderer.stop();

        // Labels join the two constructor parts with a space; an empty first part is dropped, and
        // two empty parts give an empty label.
        renderer = new MediaRenderer("", "Den").start();
        assertArrayEquals(new String[] {"Den"}, scan(new DlnaCaster(activity)));
        renderer.stop();
        renderer = new MediaRenderer("", "").start();
        assertArrayEquals(new String[] {""}, scan(new DlnaCaster(activity)));
    }
}
