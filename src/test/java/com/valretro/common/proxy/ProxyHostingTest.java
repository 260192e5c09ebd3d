/*
 * Robolectric tests of ProxyActivity hosting a screen named in the intent that
 * ProxyDelegate.createIntent builds. Each test builds that intent, starts ProxyActivity through
 * open, and then reads views or started intents from the hosted screen. The tests cover the hosted
 * layout and a button click, back handling with web history, and a bare Intent with no extras.
 */
package com.valretro.common.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valretro.common.webview.CommonWebView;
import com.valretro.movie.R;

import movie.AboutActivity;
import movie.WebPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ProxyHostingTest {
    /**
     * setup() runs create, start, resume and visible, so the hosted screen's layout is in place
     * before any view is looked up.
     */
    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
    }

    @Test
    public void delegateScreenShowsItsLayoutAndItsButtonsCallTheDelegate() {
        Activity about = open(ProxyDelegate.createIntent(getApplication(), AboutActivity.class));
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().startsWith("Version "));

        // The button is found by its tag rather than an id. Robolectric records the ACTION_VIEW
        // intent the click starts instead of launching anything.
        about.getWindow().getDecorView().findViewWithTag("click:privacy").performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.acme.example/app/movie/policy.html", started.getDataString());
    }

    @Test
    public void backStepsThroughWebHistoryBeforeClosing() {
        Activity player = open(ProxyDelegate.createIntent(getApplication(), WebPlayerActivity.class)
                .putExtra("url", "https://www.acme.example/play/101"));
        ShadowWebView page = shadowOf((CommonWebView) player.findViewById(R.id.webview));
        // With two entries the page can go back once. That goBack leaves it on its first entry, so
        // the second back press finds no history and closes the screen.
        page.pushEntryToHistory("a");
        page.pushEntryToHistory("b");
        player.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void intentWithoutClassNameFinishes() {
        // Only create() is run, so the activity must already be finishing by the end of onCreate
        // when the intent names no screen.
        assertTrue(Robolectric.buildActivity(ProxyActivity.class, new Intent()).create().get().isFinishing());
    }
}
