/*
 * Loads the url extra in a JavaScript-enabled web view and plays the video found on the page. The
 * web view callback drives a progress bar and maps close and back to finishing the screen. play
 * sends the page's current URL to an extraction service, runs the returned script inside the page,
 * and takes the first video URL containing list.m3u8 from the script's result. That URL is
 * launched in the native player as a one-item playlist titled by the title extra. onDestroy
 * destroys the web view and clears the field, and the callbacks check that field for null.
 */
package movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valretro.common.proxy.ProxyDelegate;
import com.valretro.common.webview.CommonWebView;
import com.valretro.common.webview.WebViewCallback;
import com.valretro.common.webview.WebViewConfig;
import com.valretro.movie.R;
import com.valretro.player.PlayListItem;
import com.valretro.player.VideoPlayerActivity;
import com.valretro.player.VideoPlayerSetting;

import config.BaseDelegate;
import config.RequestHelper;
import config.SubtitleSettings;

import http.ResponseCallback;

import util.StringUtils;

public class WebPlayerActivity extends BaseDelegate {
    private CommonWebView webView;
    private ProgressBar progressBar;

    public static void startWebPlayerActivity(Context ctx, String title, String url) {
        Intent intent = ProxyDelegate.createIntent(ctx, WebPlayerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the page history first; this returns true only when no history is
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_player);
        webView = getView(R.id.webview, CommonWebView.class);
        progressBar = getView(R.id.progressBar, ProgressBar.class);
        // setupWebView runs before loadUrl so that JavaScript and the callbacks are in place for
        // the first page.
        setupWebView();
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void setupWebView() {
        WebViewConfig config = new WebViewConfig() {
            @Override
            public boolean isJavaScriptEnabled() {
                return true;
            }
        };
        WebViewCallback callback = new WebViewCallback(webView) {
            @Override
            public void onClose() {
                WebPlayerActivity.this.finish();
            }

            @Override
            public void onBack() {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    WebPlayerActivity.this.finish();
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                progressBar.setProgress(progress);
                // Example: progress 60 shows the bar at 60, and at 100 the bar is hidden.
                progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(String title) {
                // A received title hides the bar even before progress reaches 100.
                progressBar.setVisibility(View.GONE);
            }
        };
        webView.setup(config, callback);
    }

    public void play(View view) {
        JSONObject request = new JSONObject();
        // The current URL is sent, which can differ from the url extra after the user navigates
        // within the page.
        request.put("url", webView.getUrl());
        RequestHelper.postQuietly(getActivity(), "https://api.acme.example/tincat/core/extract/v1",
                request, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response, int code) {
                // The screen may have been destroyed and the field cleared by the time the
                // response arrives.
                if (webView != null) {
                    String script = response.getString("script");
                    // The script's result comes back as a JSONObject passed to playVideo.
                    webView.evaluateScript(script, this::playVideo);
                }
            }

            private void playVideo(JSONObject jo) {
                JSONArray videoArray = jo.getJSONArray("video");
                // use the first HLS playlist found on the page
                String videoUrl = null;
                for (int i = 0; i < videoArray.size(); i++) {
                    JSONObject video = videoArray.getJSONObject(i);
                    String url = video.getString("url");
                    // Matching is by substring, so any URL that contains list.m3u8 qualifies.
                    if (url.contains("list.m3u8")) {
                        videoUrl = url;
                        break;
                    }
                }
                // No match means the page has not exposed its stream yet, so the user is asked to
                // wait and tap again.
                if (StringUtils.isEmpty(videoUrl)) {
                    Toast.makeText(getActivity(), "wait page load finish", Toast.LENGTH_SHORT).show();
                    return;
                }
                PlayListItem item = new PlayListItem();
                item.videoUri = videoUrl;
                item.title = getIntent().getStringExtra("title");
                VideoPlayerSetting playerSetting = VideoPlayerSetting.getDefault();
                if (SubtitleSettings.isAutoSubtitle()) {
                    // Only the first three characters of the stored subtitle language are passed;
                    // for example, a value starting with eng gives eng.
                    playerSetting.autoSubtitleLan = SubtitleSettings.getSubtitleLanguage().substring(0, 3);
                    playerSetting.autoSubtitleKeyword = getIntent().getStringExtra("title");
                }
                // Playback starts at index 0, the only item in the list.
                VideoPlayerActivity.launch(getActivity(), Lists.singletonList(item),
                        0, playerSetting);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed and the field cleared, so late callbacks see null and skip
        // their work.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
