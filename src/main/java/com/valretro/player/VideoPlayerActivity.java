/*
 * Player screen. launch packs the play list, index and setting into the intent, and onCreate plays
 * the chosen item in a VideoView with standard controls. The Cast button creates a DLNA and a
 * Chromecast caster on first use and starts both scans. It waits in the background for DLNA
 * answers, then lists every device either caster found in one dialog. Picking a device sends the
 * item's URL to the caster that found it, and onDestroy stops playback and releases the casters.
 */
package com.valretro.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.netksy.cast.DeviceInfo;
import com.valretro.movie.R;

import java.util.ArrayList;
import java.util.List;

import app.cast.CastController;
import app.chromecast.ChromecastCaster;
import app.dlna.DlnaCaster;
import app.util.BackgroundTask;
import base.BaseActivity;

/**
 * Plays one item of a play list in a VideoView, and casts it to a DLNA renderer or a Chromecast.
 */
public class VideoPlayerActivity extends BaseActivity {
    /** HLS playlists are what the player is handed. */
    static final String HLS = "application/x-mpegurl";
    /** How long the Cast button waits for DLNA renderers to answer a search. */
    private static final long SEARCH_MS = 2000;

    /**
     * Filled on the first Cast tap and reused afterwards; index 0 is always the DLNA caster, which
     * cast relies on.
     */
    private final List<CastController> casters = new ArrayList<>();
    private PlayListItem item;
    private VideoView videoView;

    public static void launch(Activity activity, List<PlayListItem> items, int index, VideoPlayerSetting setting) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        // Copied into an ArrayList so the extra is Serializable whatever List type the caller
        // passed.
        intent.putExtra("items", new ArrayList<>(items));
        intent.putExtra("index", index);
        intent.putExtra("setting", setting);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        var items = (List<PlayListItem>) getIntent().getSerializableExtra("items");
        // The index defaults to 0 when absent; an index outside the list throws
        // IndexOutOfBoundsException here.
        item = items.get(getIntent().getIntExtra("index", 0));
        getView(R.id.title, TextView.class).setText(item.title);
        videoView = getView(R.id.videoView, VideoView.class);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(item.videoUri));
        videoView.start();
    }

    /** The Cast button: scans with both casters, then lists what they found. */
    public void cast(View view) {
        // Casters are made once and kept, so later taps rescan with the same instances.
        if (casters.isEmpty()) {
            casters.add(new DlnaCaster(this));
            casters.add(new ChromecastCaster(this));
        }
        for (CastController caster : casters) {
            caster.startScan();
        }
        // Depends on the order above: casters.get(0) is the DLNA caster whose device list the wait
        // polls.
        CastController dlna = casters.get(0);
        BackgroundTask.Options options = new BackgroundTask.Options();
        options.message = "searching devices...";
        BackgroundTask.run(this, options, new BackgroundTask.Callback() {
            @Override
            public Object doInBackground(BackgroundTask.ProgressController progressController) {
                // Renderers answer over the network; Chromecast routes are read on the UI thread.
                long end = System.currentTimeMillis() + SEARCH_MS;
                try {
                    // The loop checks every 100 ms: if a renderer answers after 300 ms it ends on
                    // the fourth check, and with no answer it stops after SEARCH_MS.
                    while (dlna.getDevices().isEmpty() && System.currentTimeMillis() < end) {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, then falls through to showing whatever was
                    // found.
                    Thread.currentThread().interrupt();
                }
                return null;
            }

            @Override
            public void onComplete(Object response) {
                // The wait can outlast the screen, so no dialog is built on an activity that is
                // finishing.
                if (!isFinishing()) {
                    showDevices();
                }
            }
        });
    }

    private void showDevices() {
        List<DeviceInfo> devices = new ArrayList<>();
        // Kept parallel to devices, so owners.get(i) is the caster that found devices.get(i).
        List<CastController> owners = new ArrayList<>();
        for (CastController caster : casters) {
            for (DeviceInfo device : caster.getDevices()) {
                devices.add(device);
                owners.add(caster);
            }
        }
        if (devices.isEmpty()) {
            Toast.makeText(this, "no device found", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).name;
        }
        // which indexes names, devices and owners alike; for example, if DLNA found two devices
        // and Chromecast one, which 2 connects through the Chromecast caster.
        new AlertDialog.Builder(this)
                .setTitle("Cast to")
                .setItems(names, (dialog, which) -> owners.get(which).connect(item.videoUri, HLS, devices.get(which)))
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        // The list is empty unless Cast was tapped, and then there is nothing to release.
        for (CastController caster : casters) {
            caster.destroy();
        }
    }
}
