/*
 * Casts a media URL to a Chromecast route through the Cast framework, and lists the routes the
 * media router currently knows. connect shows a progress dialog, registers a fresh session
 * listener and asks the session manager to start a session on the RouteInfo held in the DeviceInfo
 * extra. Once the session starts, the listener loads the media, unregisters itself, ends the
 * session and shows the load result on the UI thread. startScan and stopDiscovery add and remove a
 * route callback that only logs, while getDevices reads the router's routes at call time. destroy
 * stops discovery, unregisters the listener and nulls the context and router.
 */
package app.chromecast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.MediaRouter.RouteInfo;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Status;
import com.netksy.cast.DeviceInfo;

import java.util.LinkedList;
import java.util.List;

import app.cast.CastController;
import util.DialogUtils;
import app.util.UiThreadUtils;

public class ChromecastCaster implements CastController {

    private static final String logTag = "ChromecastCaster";
    private CastContext castContext;
    private SessionManager sessionManager;
    /**
     * Listener registered by the latest connect. It is kept so the next connect or destroy can
     * unregister it, which means at most one listener from this class is registered at a time.
     */
    private ChromecastSessionListener sessionListener;
    /**
     * Dialog from the latest connect. The listener callbacks dismiss whatever this field holds
     * when they run, so a second connect before the first finishes replaces the dialog they will
     * dismiss.
     */
    private Dialog progressDialog;
    private MediaRouter mediaRouter;
    /**
     * Built once here and reused by every startScan and stopDiscovery.
     */
    private MediaRouter.Callback routeCallback;
    private Activity activity;

    public ChromecastCaster(Activity activity) {
        this.activity = activity;
        mediaRouter = MediaRouter.getInstance(activity);
        // 监听投屏设备的变化
        routeCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                Log.d(logTag, "chromecast投屏设备: onRouteAdded");
            }

            @Override
            public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                Log.d(logTag, "chromecast投屏设备: onRouteChanged");
            }

            @Override
            public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
                Log.d(logTag, "chromecast投屏设备: onRouteRemoved");
            }
        };
        castContext = CastContext.getSharedInstance(activity);
        // Fetched once; connect and destroy use this manager even after destroy has nulled
        // castContext.
        sessionManager = castContext.getSessionManager();
    }

    @Override
    public void connect(String castUrl, String castContentType, DeviceInfo deviceInfo) {
        Log.d(logTag, "投屏: url=" + castUrl + ", contentType=" + castContentType);
        // Shown before the session is requested so it covers the wait. It is dismissed in
        // showCastResult or showConnectFailure.
        progressDialog = DialogUtils.createProgressDialog(activity, "casting", false, null);
        DialogUtils.show(progressDialog);
        // 移除之前的监听
        if (sessionListener != null) {
            sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        }
        // 增加监听
        sessionListener = new ChromecastSessionListener() {
            @Override
            public void onSessionStarted(CastSession castSession, String sessionId) {
                Log.d(logTag, "session创建成功: " + sessionId);
                // Title and subtitle are set to empty strings, so the receiver gets movie metadata
                // with no visible text.
                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, "");
                mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, "");
                MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(castUrl);
                // Buffered marks the content as a finite stream. The content type is passed
                // through exactly as connect received it.
                mediaInfoBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
                mediaInfoBuilder.setContentType(castContentType);
                mediaInfoBuilder.setMetadata(mediaMetadata);
                MediaInfo mediaInfo = mediaInfoBuilder.build();
                MediaLoadRequestData.Builder mediaLoadRequestBuilder = new MediaLoadRequestData.Builder();
                mediaLoadRequestBuilder.setMediaInfo(mediaInfo);
                MediaLoadRequestData mediaLoadRequestData = mediaLoadRequestBuilder.build();
                // The callback fires once the receiver answers the load, whether it succeeds or
                // fails, and both outcomes go to stopAndReport.
                castSession.getRemoteMediaClient().load(mediaLoadRequestData).setResultCallback((mediaChannelResult) -> stopAndReport(mediaChannelResult));
            }

            // The listener is unregistered before the session is ended, so this listener receives
            // no callbacks from that ending. The dialog and toast work is then posted to the UI
            // thread because the result callback is not assumed to run there.
            private void stopAndReport(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                Log.d(logTag, "投屏结果: " + mediaChannelResult.toString());
                if (sessionListener != null) {
                    sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
                }
                Log.d(logTag, "chromecast停止当前投屏会话");
                sessionManager.endCurrentSession(true);
                UiThreadUtils.runOnUiThread(activity, () -> showCastResult(mediaChannelResult));
            }

            private void showCastResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                DialogUtils.dismiss(progressDialog);
                String resultMsg = null;
                // Success is decided only by comparing the status code with RESULT_SUCCESS. Any
                // other code counts as a failure.
                if (mediaChannelResult.getStatus().getStatusCode() == Status.RESULT_SUCCESS.getStatusCode()) {
                    resultMsg = "cast success";
                } else {
                    resultMsg = "cast failed";
                    // The media error can be null. In that case the message stays "cast failed"
                    // with no reason appended.
                    if (mediaChannelResult.getMediaError() != null) {
                        resultMsg = "cast failed: " + mediaChannelResult.getMediaError().getReason();
                    }
                }
                Toast.makeText(activity, resultMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionStartFailed(CastSession castSession, int error) {
                Log.d(logTag, "session创建失败: " + error);
                // The listener stays registered after a failed start. It is removed only by the
                // next connect or by destroy.
                sessionManager.endCurrentSession(true);
                UiThreadUtils.runOnUiThread(activity, () -> showConnectFailure());
            }

            private void showConnectFailure() {
                DialogUtils.dismiss(progressDialog);
                Toast.makeText(activity, "fail to connect", Toast.LENGTH_SHORT).show();
            }
        };
        sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
        // 开始投屏
        RouteInfo routeInfo = (RouteInfo) deviceInfo.extra;
        Intent intent = new Intent();
        // The route id and name tell the framework which device to join. The no-toast flag stops
        // the framework from showing its own message, since this class shows its own toasts.
        intent.putExtra(CastContext.CAST_INTENT_TO_CAST_ROUTE_ID_KEY, routeInfo.getId());
        intent.putExtra(CastContext.CAST_INTENT_TO_CAST_DEVICE_NAME_KEY, routeInfo.getName());
        intent.putExtra(CastContext.CAST_INTENT_TO_CAST_NO_TOAST_KEY, true);
        // This returns at once. The outcome arrives later through onSessionStarted or
        // onSessionStartFailed.
        sessionManager.startSession(intent);
    }

    @Override
    public List<DeviceInfo> getDevices() {
        // A new list is built on each call. After destroy it is returned empty.
        List<DeviceInfo> deviceInfoList = new LinkedList<>();
        if (mediaRouter == null) {
            return deviceInfoList;
        }
        List<RouteInfo> routeList = mediaRouter.getRoutes();
        for (RouteInfo info : routeList) {
            // Routes whose device type is unknown are skipped. Every other route becomes a
            // DeviceInfo that carries the RouteInfo as its extra for connect.
            if (info.getDeviceType() != RouteInfo.DEVICE_TYPE_UNKNOWN) {
                DeviceInfo deviceInfo = new DeviceInfo(info.getName(), "Chromecast", info);
                deviceInfoList.add(deviceInfo);
            }
        }
        return deviceInfoList;
    }

    @Override
    public void startScan() {
        // After destroy the router is null, so there is nothing to scan with.
        if (mediaRouter == null) {
            return;
        }
        // The merged selector comes from the Cast context. Active scan makes the router search for
        // devices, and unfiltered events also report routes that do not match the selector.
        mediaRouter.addCallback(castContext.getMergedSelector(), routeCallback,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN | MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);
        Log.d(logTag, "开始搜索chromecast投屏设备");
    }

    @Override
    public void destroy() {
        stopDiscovery();
        if (sessionListener != null) {
            sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        }
        // getDevices and startScan check mediaRouter for null, so after this they return without
        // touching the router.
        castContext = null;
        mediaRouter = null;
    }

    /**
     * Public so callers can stop scanning without tearing down the caster.
     */
    public void stopDiscovery() {
        if (mediaRouter != null && routeCallback != null) {
            // Kept so a later startScan can add it again; removing it twice does nothing.
            mediaRouter.removeCallback(routeCallback);
            Log.d(logTag, "停止搜索chromecast投屏设备");
        }
    }
}
