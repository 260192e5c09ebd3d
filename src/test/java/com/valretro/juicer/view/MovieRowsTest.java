package com.valretro.juicer.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.movie.component.MovieApplication;
import com.valretro.movie.R;

import app.settings.HomeFragment;
import base.BaseActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;
import support.Loopers;

/**
 * The home feed's rows of three slots (the stand-in's "showing" list: 3 + 3 + 1 movies, rows at 2..4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MovieRowsTest {
    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void rowBindsItsSlotsHidesEmptyOnesAndAChildClickOpensItsSlot() {
        // init must come before HomeFragment is added, or the feed request made during its
        // creation has no set-up application to go through.
        MovieApplication.get(getApplication()).init();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.newInstance()).commitNow();
        JListView list = host.findViewById(R.id.list);
        // getChildCount counts only rows that are laid out. The h2000dp qualifier makes the screen
        // tall enough for rows 0 to 4 all to be children, so index 4 can be read.
        Loopers.idleUntil(() -> list.getChildCount() > 4);

        ViewGroup lastRow = (ViewGroup) list.getChildAt(4);
        ViewGroup slot = (ViewGroup) lastRow.getChildAt(0);
        assertEquals("City Lights", ((TextView) slot.getChildAt(1)).getText().toString());
        // The poster's height is taken from the "height" field of adapter item 4, the same row
        // being checked.
        assertEquals(list.getAdapter().getItem(4).getIntValue("height"), slot.getChildAt(0).getLayoutParams().height);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // The row's third slot has no movie. It stays INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, lastRow.getChildAt(2).getVisibility());

        ((ViewGroup) list.getChildAt(2)).getChildAt(1).performClick();
        // The click on the second slot of row 2 starts an activity whose "id" extra is that slot's
        // movie, "103" in the server's list.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("103", started.getStringExtra("id"));
    }
}
