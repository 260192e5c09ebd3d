/*
 * Walks every screen of the app under Robolectric against ApiServer, which is started once for the
 * whole class so all tests share its data. Helpers start MainActivity with or without a store
 * installer, open other screens through ProxyDelegate intents, and tap tabs and tagged views.
 * Outcomes are read from started intents, dialogs and toasts. Asynchronous work is awaited by
 * running the main looper until a condition holds. Opened screens are identified by the proxy
 * class and id extras of the next started intent.
 */
package com.movie.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.movie.component.MovieApplication;
import com.valretro.ad.api.BannerAdView;
import com.valretro.common.proxy.ProxyActivity;
import com.valretro.common.proxy.ProxyDelegate;
import com.valretro.juicer.view.JViewPager;
import com.valretro.movie.R;

import java.util.Calendar;

import config.ConfigStore;
import config.SubtitleSettings;
import movie.AboutActivity;
import movie.JoinUsActivity;
import movie.MovieActivity;
import movie.SearchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import support.Loopers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String PKG = "com.valretro.movie";
    private static final String MAIL = "mailto:feedback@movie.example";

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    private static MainActivity start(boolean fromStore) {
        if (fromStore) {
            // Recording the Play Store as installer lets the startup check pass without its
            // prompt; without it, the check asks first.
            getApplication().getPackageManager().setInstallerPackageName(PKG, "com.android.vending");
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Activity open(Class<? extends ProxyDelegate> screen, String id) {
        // Initialises the application before the screen, then adds the id extra; a null id is
        // passed through and later reads back as null.
        MovieApplication.get(getApplication()).init();
        return open(ProxyDelegate.createIntent(getApplication(), screen).putExtra("id", id));
    }

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
    }

    /** Taps tab i and returns its page. */
    private static View tab(MainActivity main, int i) {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(i).performClick();
        // Pages are found by the tag FragmentPagerAdapter gives them, built from the pager id and
        // the page index.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).requireView();
    }

    private static boolean selected(MainActivity main, int i) {
        // Child 1 of each tab view carries the selected state checked here.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(i)).getChildAt(1).isSelected();
    }

    /** The shown dialog that is not a progress dialog. */
    private static AlertDialog prompt() {
        // Progress dialogs are skipped so a loading spinner is never taken for a prompt; the first
        // showing dialog is returned, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !(d instanceof ProgressDialog)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static void confirm() {
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks the button queued, such as opening a link or going on with startup.
        Loopers.idleUntil(() -> true);
    }

    /** The update check stores the server's config. */
    private static boolean updateChecked() {
        // The check stores the server's version object, and its url key marks that the reply has
        // arrived.
        return ConfigStore.getConfigObject(getApplication(), "version").containsKey("url");
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String opened(Activity activity) {
        Intent intent = next(activity);
        // E.g. "movie.MovieActivity:101" for movie 101, or a name ending in ":null" when no id was
        // sent.
        return intent.getStringExtra("proxyClass") + ":" + intent.getStringExtra("id");
    }

    private static void tap(View root, String tag) {
        root.findViewWithTag(tag).performClick();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String field(ListView list, int row, String field) {
        // Rows are JSONObjects, so a field is read straight from the list's data.
        return ((JSONObject) list.getItemAtPosition(row)).getString(field);
    }

    @Test
    public void appStartsOnFirstTabAndSecondTabShowsSecondPage() {
        MainActivity main = start(true);
        JViewPager pager = main.findViewById(R.id.pager);
        assertTrue(main.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
        // Three pages, one per tab, with tab 0 selected at start.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(selected(main, 0));
        tab(main, 1);
        assertEquals(1, pager.getCurrentItem());
        // Selecting tab 1 moves the pager and clears tab 0.
        assertTrue(selected(main, 1) && !selected(main, 0));
        // a store copy is asked nothing; an up-to-date one gets no update prompt
        Loopers.idleUntil(ScreensTest::updateChecked);
        assertNull(prompt());
    }

    @Test
    public void startupCheckAsksCopyNotFromStoreThenChecksUpdate() {
        MainActivity main = start(false);
        // Not installed from the store, so the startup prompt shows; OK opens the store page, and
        // startup then goes on to the update check.
        confirm();
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, next(main).getDataString());
        Loopers.idleUntil(ScreensTest::updateChecked);
    }

    @Test
    public void updatePromptOpensPlainUrlOrStoreLinkInStore() throws Exception {
        // A version code of 1 makes the server's version newer, so the update prompt appears.
        shadowOf(getApplication().getPackageManager()).getInternalMutablePackageInfo(PKG).setLongVersionCode(1);
        // The server's private static data is reached by reflection to change the update URL
        // between rounds.
        var db = ApiServer.class.getDeclaredField("db");
        db.setAccessible(true);
        for (String url : new String[]{"https://www.acme.example/get", "https://play.google.com/store/apps/details?id=x.y"}) {
            ((JSONObject) db.get(null)).getJSONObject("version").put("url", url);
            MainActivity main = start(true);
            Loopers.idleUntil(() -> prompt() != null);
            assertEquals("Version 1.0.3 is out. Update now?", shadowOf(prompt()).getMessage().toString());
            confirm();
            // A store web link is rewritten to a market: link with the same id; any other URL
            // opens as given.
            assertEquals(url.contains("play.google") ? "market://details?id=x.y" : url, next(main).getDataString());
        }
    }

    @Test
    public void homeShowsCarouselLabelledRowsAndAdAndWatchOpensMovie() {
        MainActivity main = start(true);
        ListView list = tab(main, 0).findViewById(R.id.list);
        Loopers.idleUntil(() -> list.getCount() > 0);
        // banner, "Showing Now", rows of 3, 3 and 1, ad, "Recent Update", rows of 3, 3 and 1
        assertEquals(10, list.getCount());
        // Row 5 is the ad row, a BannerAdView, and row 6 is a label row.
        assertTrue(list.getAdapter().getView(5, null, list) instanceof BannerAdView);
        assertEquals("Recent Update", field(list, 6, "text"));
        // The first visible row's watch button opens the first movie.
        list.getChildAt(0).findViewById(R.id.watch).performClick();
        assertEquals("movie.MovieActivity:101", opened(main));
    }

    @Test
    public void movieListPagesUntilEmptyReloadsPerTabAndOpens() {
        MainActivity main = start(true);
        View page = tab(main, 1);
        ListView list = page.findViewById(R.id.list);
        // 7 movies in rows of 3, 3 and 1, then the footer
        Loopers.idleUntil(() -> list.getCount() == 4);
        assertEquals("A Trip to the Moon", field(list, 0, "title0"));
        // Bringing the footer into view and reporting the scroll as idle is what asks for the next
        // page; the idle state is delivered by hand, since nothing scrolls the list here.
        list.setSelection(3);
        Loopers.idleUntil(() -> list.getLastVisiblePosition() == 3);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Loopers.idleUntil(() -> "no movies".equals(ShadowToast.getTextOfLatestToast()));
        // The empty next page adds no rows and shows a toast.
        assertEquals(4, list.getCount());

        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting another sub-tab reloads the list from the start with that tab's movies.
        Loopers.idleUntil(() -> list.getCount() == 4 && "The Cabinet of Dr. Caligari".equals(field(list, 0, "title0")));
        list.setSelection(0);
        Loopers.idleUntil(() -> list.getFirstVisiblePosition() == 0);
        ((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("movie.MovieActivity:105", opened(main));
        tap(page, "click:search");
        assertEquals("movie.SearchActivity:null", opened(main));
    }

    private static void awaitRequests() {
        // Requests show a progress dialog, so none showing means all of them have finished.
        Loopers.idleUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void movieListRetriesFailedPageLoadsLastTabPickedAndOutlivesLeaving() {
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        var screen = Robolectric.buildActivity(MainActivity.class).setup();
        View page = tab(screen.get(), 1);
        ListView list = page.findViewById(R.id.list);
        Loopers.idleUntil(() -> list.getCount() == 4);
        list.setSelection(3);
        Loopers.idleUntil(() -> list.getLastVisiblePosition() == 3);
        // With the server down, the page request fails.
        ApiServer.stop();
        try {
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            awaitRequests();
        } finally {
            // Restarted in finally so later tests still have a server, even if the wait fails.
            ApiServer.start();
        }
        assertEquals("request failed", ShadowToast.getTextOfLatestToast());
        // The same scroll again retries the failed page, which now answers empty.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Loopers.idleUntil(() -> "no movies".equals(ShadowToast.getTextOfLatestToast()));

        // Rating 3.5+ picked while Recent still loads: Recent's late reply is dropped.
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        awaitRequests();
        assertEquals(4, list.getCount());
        assertEquals("The Cabinet of Dr. Caligari", field(list, 0, "title1"));

        tabs.getTabAt(0).select();
        // Leaving mid-load: the pending reply must arrive after destroy without throwing.
        screen.pause().stop().destroy();
        awaitRequests();
    }

    @Test
    public void meTabPicksSubtitleLanguageTogglesAutoSubtitleAndOpensAbout() {
        View page = tab(start(true), 2);
        TextView language = page.findViewById(R.id.subtitleLanguage);
        assertEquals("English", text(language));
        tap(page, "click:pickLanguage");
        // Item 1 of the language list is saved and shown at once.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Spanish", SubtitleSettings.getSubtitleLanguage());
        assertEquals("Spanish", text(language));
        Switch auto = page.findViewById(R.id.autoSubtitle);
        assertTrue(auto.isChecked());
        auto.performClick();
        // The switch starts on, and one click turns auto subtitles off in the settings.
        assertTrue(!SubtitleSettings.isAutoSubtitle());
        tap(page, "click:about");
        // About is read from the application's record of started activities.
        assertEquals("movie.AboutActivity", shadowOf(getApplication()).getNextStartedActivity().getStringExtra("proxyClass"));
    }

    @Test
    public void searchSendsNothingForEmptyKeywordAndListsMatchesWithJoinedCategories() throws Exception {
        Activity search = open(SearchActivity.class, null);
        ListView list = search.findViewById(R.id.list);
        View root = search.getWindow().getDecorView();
        tap(root, "click:search");
        // An empty keyword sends nothing; the pause and idle give any stray reply a chance to
        // arrive before the count is checked.
        Thread.sleep(500);
        Loopers.idleUntil(() -> true);
        assertEquals(0, list.getCount());
        ((EditText) search.findViewById(R.id.keyword)).setText("the");
        tap(root, "click:search");
        // Five matches; the extra child-count check waits until the rows are laid out.
        Loopers.idleUntil(() -> list.getCount() == 5 && list.getChildCount() > 1);
        // Categories are joined with a comma and a space.
        assertEquals("Sci-Fi, Adventure", text(list.getChildAt(0).findViewWithTag("text:category")));
        assertEquals("Horror", text(list.getChildAt(1).findViewWithTag("text:category")));
        // Clicking row 1 opens that match's movie.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("movie.MovieActivity:102", opened(search));
    }

    @Test
    public void movieShowsFieldsAndScreenshotsAndRunsItsButtons() {
        Activity movie = open(MovieActivity.class, "101");
        Loopers.idleUntil(() -> text(movie.findViewById(R.id.title)).length() > 0);
        assertEquals("A Trip to the Moon", text(movie.findViewById(R.id.title)));
        assertEquals("Sci-Fi, Adventure", text(movie.getWindow().getDecorView().findViewWithTag("text:category")));
        // Two screenshots are added as children.
        assertEquals(2, ((ViewGroup) movie.findViewById(R.id.screenShots)).getChildCount());
        movie.findViewById(R.id.download4K).performClick();
        // The 4K download only shows a message dialog.
        assertEquals("Sorry cannot download movie due to policy reasons.", shadowOf(prompt()).getMessage().toString());
        movie.findViewById(R.id.feedback).performClick();
        assertEquals(MAIL, next(movie).getDataString());
        movie.findViewById(R.id.joinUs).performClick();
        assertEquals("movie.JoinUsActivity:null", opened(movie));
    }

    @Test
    public void joinUsListsLinksOpensOneAndShowsItAsQrCode() throws Exception {
        Activity join = open(JoinUsActivity.class, null);
        ListView list = join.findViewById(R.id.list);
        // All three link rows must be laid out before the first one is read.
        Loopers.idleUntil(() -> list.getChildCount() == 3);
        View row = list.getChildAt(0);
        assertEquals("Telegram", text(row.findViewWithTag("text:name")));
        row.findViewById(R.id.add).performClick();
        assertEquals("https://telegram.example/acme", next(join).getDataString());
        row.findViewById(R.id.qrcode).performClick();
        // The QR screen is opened from the intent the button started.
        ImageView image = open(next(join)).findViewById(R.id.image);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        // The bitmap is read as a w×w square of pixels and decoded with ZXing's QR reader.
        int[] pixels = new int[w * w];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, w);
        var qr = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, w, pixels)));
        // The decoded QR text equals the link the add button opened.
        assertEquals("https://telegram.example/acme", new QRCodeReader().decode(qr).getText());
    }

    @Test
    public void aboutShowsVersionAbiSystemYearAndOpensFeedbackAndShare() {
        Activity about = open(AboutActivity.class, null);
        assertEquals("Version 1.0.3", text(about.findViewById(R.id.version)));
        assertEquals(Build.SUPPORTED_ABIS[0], text(about.findViewById(R.id.cpuAbi)));
        assertTrue(text(about.findViewById(R.id.system)).endsWith(" Android " + Build.VERSION.RELEASE));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(text(about.findViewById(R.id.copyright)).startsWith("© " + year + " "));
        View root = about.getWindow().getDecorView();
        tap(root, "click:feedback");
        assertEquals(MAIL, next(about).getDataString());
        tap(root, "click:share");
        // Share goes through a chooser, and the actual text intent sits in its EXTRA_INTENT.
        Intent shared = next(about).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
