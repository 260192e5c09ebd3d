/*
 * Shows the detail screen for one movie. onCreate fetches the movie by the id extra, keeps the
 * returned object in the movie field and adds one image per screenshot URL. The action handlers
 * read that field, so they assume the response has already arrived. Copying the download code and
 * opening the play page run only as callbacks handed to AdService.showInterstitial. The trailer
 * and the join-us screen open directly.
 */
package movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valretro.common.activity.CommonWebActivity;
import com.valretro.common.proxy.ProxyDelegate;
import com.valretro.movie.R;

import app.casting.AdService;

import config.ConfigStore;
import config.BaseDelegate;
import config.RequestHelper;

import http.ResponseCallback;
import http.RequestOptions;

import util.AppInfo;
import util.DialogUtils;
import util.SystemUtils;

public class MovieActivity extends BaseDelegate {
    /**
     * Set only in the detail request's success callback and null until then.
     */
    private JSONObject movie;

    public static void startMovieActivity(Context ctx, String id) {
        Intent intent = ProxyDelegate.createIntent(ctx, MovieActivity.class);
        intent.putExtra("id", id);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie);
        RequestOptions options = new RequestOptions();
        options.showLoading = true;
        // The id extra is appended to the path; for example, id 42 requests .../movie/42.
        RequestHelper.request(getActivity(), "https://api.acme.example/tincat/v1" +
                "/movie/" + getIntent().getStringExtra("id"), null, options,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response, int code) {
                        movie = response.getJSONObject("movie");
                        vm.bind(movie);
                        JSONArray screenshots = movie.getJSONArray("screenshots");
                        // A movie without screenshots leaves the strip empty.
                        if (screenshots != null) {
                            LinearLayout screenShotsView = getView(R.id.screenShots, LinearLayout.class);
                            for (int i = 0; i < screenshots.size(); i++) {
                                ImageView imageView = new ImageView(getActivity());
                                // Glide gets the application context, so these loads are not tied
                                // to this screen's lifecycle; each image fades in over 200 ms.
                                Glide.with(getContext().getApplicationContext()).load(
                                        screenshots.getString(i)).
                                        transition(DrawableTransitionOptions.withCrossFade(200)).into(imageView);
                                // Each image spans the full width, and its height follows the image.
                                screenShotsView.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                        }
                    }
                });
    }

    public void movieCode(View view) {
        // The copy runs as the action passed to AdService.showInterstitial, not directly.
        AdService.showInterstitial(getActivity(), this::copyMovieCode);
    }

    public void playOnline(View view) {
        // As with movieCode, the page opens only through the interstitial callback.
        AdService.showInterstitial(getActivity(), this::openPlayPage);
    }


    public void feedback(View view) {
        String packageName = getContext().getPackageName();
        String version = AppInfo.getVersionCode(getContext()) + "";
        String versionName = AppInfo.getVersionName(getContext());
        String cpu = SystemUtils.getCpuAbi();
        // Uses the same diagnostics block as the about screen, but the body opens with a prefilled
        // question instead of a placeholder.
        SystemUtils.sendEmail(getActivity(), ConfigStore.getContactEmail(getContext()),
                "Tincat Movie Feedback", "how to download 4k movie?\n\n\n\n\n" +
                        "Package: " + packageName + "\nVersionCode: " + version + "\nVersionName: " + versionName + "\nCPU: " + cpu);
    }

    public void joinUs(View view) {
        JoinUsActivity.startJoinUsActivity(getActivity());
    }

    private void copyMovieCode() {
        // The movie's downloadCode goes to the clipboard, and a short toast confirms it.
        SystemUtils.copyToClipboard(getActivity(), movie.getString("downloadCode"));
        Toast.makeText(getContext(), "copy movie code to clipboard", Toast.LENGTH_SHORT).show();
    }

    private void openPlayPage() {
        // The title is passed along; the player screen uses it as the video title and as the
        // subtitle search keyword.
        WebPlayerActivity.startWebPlayerActivity(getActivity(), movie.getString("title"),
                movie.getString("playPageUrl"));
    }

    public void playTrailer(View view) {
        // The trailer opens in the shared web screen, not in WebPlayerActivity, and without an
        // interstitial.
        CommonWebActivity.openUrl(getActivity(), movie.getString("trailerPageUrl"));
    }

    public void download4K(View view) {
        // Only shows a message; nothing is downloaded.
        DialogUtils.showMessage(getActivity(), "Sorry cannot download movie due to policy reasons.");
    }
}
