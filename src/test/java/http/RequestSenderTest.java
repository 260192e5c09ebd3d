package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.movie.component.MovieApplication;
import com.sun.net.httpserver.HttpServer;
import com.valretro.common.proxy.ProxyActivity;
import com.valretro.common.proxy.ProxyDelegate;
import com.valretro.common.util.KeyValueUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import billing.SignInfo;
import config.RequestHelper;
import movie.MovieActivity;
import standin.api.ApiServer;
import support.Loopers;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {
    /** A loopback server that records each request and answers with status and reply. */
    private static HttpServer local;
    /**
     * These fields are volatile because the handler writes them on the server's thread while the
     * test thread sets status and reply and reads the rest.
     */
    private static volatile int status;
    private static volatile String reply, method, query, body;
    private final List<JSONObject> got = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void startServers() throws Exception {
        ApiServer.start();
        // Port 0 lets the OS choose a free port, and url() reads back the one it picked.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The status-0 case never reaches this handler, because that case sends to port 1
            // instead.
            exchange.sendResponseHeaders(status, reply.length());
            exchange.getResponseBody().write(reply.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        local.start();
    }

    @AfterClass
    public static void stopServers() {
        local.stop(0);
        ApiServer.stop();
    }

    @Before
    public void setUp() {
        MovieApplication.get(RuntimeEnvironment.getApplication()).init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String url() {
        return "http://127.0.0.1:" + local.getAddress().getPort() + "/api";
    }

    @Test
    public void getSendsQueryPostSendsBodySignedOnlyWhenSigned() {
        status = 200;
        reply = "{\"code\":200,\"data\":{\"n\":1}}";
        RequestOptions options = new RequestOptions();
        options.showLoading = true;
        // showLoading shows a dialog at once, so it is checked before the looper runs and is
        // dismissed once the result is delivered. The space in "a b" is expected as keyword=a+b in
        // the GET query, and the GET body is empty.
        RequestHelper.request(activity, url(), JSON.parseObject("{\"keyword\":\"a b\"}"), options, (data, code) -> got.add(data));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Loopers.idleUntil(() -> got.size() == 1);
        assertFalse(dialog.isShowing());
        assertEquals(1, got.get(0).getIntValue("n"));
        assertEquals("GET", method);
        assertEquals("keyword=a+b", query);
        assertEquals("", body);

        // Once both signing keys are stored, the POST body gains googleSignature and
        // googleSignedData next to the given params. The earlier GET ran before the keys existed.
        KeyValueUtil.put(SignInfo.SIGNATURE_KEY, "sig");
        KeyValueUtil.put(SignInfo.SIGNED_DATA_KEY, "signed");
        RequestHelper.postQuietly(activity, url(), JSON.parseObject("{\"versionCode\":3}"), (data, code) -> got.add(data));
        Loopers.idleUntil(() -> got.size() == 2);
        assertEquals("POST", method);
        // getRawQuery returns null when the URI has no query, so the POST put nothing in the URL.
        assertNull(query);
        JSONObject sent = JSON.parseObject(body);
        assertEquals(3, sent.getIntValue("versionCode"));
        assertEquals("sig", sent.getString("googleSignature"));
        assertEquals("signed", sent.getString("googleSignedData"));
    }

    @Test
    public void errorsReachTheirHandlersAndQuietShowsNone() {
        // Each row holds the HTTP status, the reply and the toast expected. The five rows cover an
        // app code of 500 shown with a fixed text, another app code shown with the server's
        // message, a non-2xx status, a reply that is not JSON, and a connection failure.
        String[][] cases = {
                {"200", "{\"code\":500,\"message\":\"boom\"}", "system exception"},
                {"200", "{\"code\":403,\"message\":\"no access\"}", "no access"},
                {"503", "{\"code\":200}", "HTTP 503"},
                {"200", "<html>", "bad response"},
                {"0", "", "request failed"}};
        for (String[] c : cases) {
            status = Integer.parseInt(c[0]);
            reply = c[1];
            // Status 0 marks the connection-failure case, which sends to loopback port 1, where
            // nothing is expected to listen.
            String target = status == 0 ? "http://127.0.0.1:1/" : url();
            send(target, false);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            int shown = ShadowToast.shownToastCount();
            send(target, true);
            // The quiet send must add no toast, so the count after it equals the count before it.
            assertEquals(shown, ShadowToast.shownToastCount());
        }
    }

    /** Sends with a progress dialog and waits until its result has been delivered. */
    private void send(String target, boolean quiet) {
        RequestOptions options = new RequestOptions();
        options.showLoading = true;
        options.quiet = quiet;
        // Every case here is an error, so any call to the success callback fails the test.
        RequestHelper.request(activity, target, null, options, (data, code) -> fail("no success expected"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog closes only after the result has been handled, so waiting for it also waits
        // for the toast.
        Loopers.idleUntil(() -> !dialog.isShowing());
    }

    @Test
    public void movieScreenShowsTheStandInsMovieOrItsMessage() {
        View root = openMovie("103").getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        Loopers.idleUntil(() -> {
            root.findViewsWithText(found, "Nosferatu", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });

        openMovie("999");
        Loopers.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("movie 999 not found", ShadowToast.getTextOfLatestToast());
    }

    private Activity openMovie(String id) {
        Intent intent = ProxyDelegate.createIntent(RuntimeEnvironment.getApplication(), MovieActivity.class);
        return Robolectric.buildActivity(ProxyActivity.class, intent.putExtra("id", id)).setup().get();
    }
}
