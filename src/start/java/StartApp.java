/*
 * Drives the app as a user would and prints what it shows. The server is started before the
 * activity so that the activity's requests find it. Tabs are then read from the tab strip, and the
 * home feed's rows are walked through the adapter, with carousel rows expanded page by page.
 * Output goes only to standard out, and nothing is asserted.
 */
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.movie.main.MainActivity;
import com.synnapps.carouselview.CarouselView;
import com.valretro.movie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;
import support.Loopers;

/**
 * The start command: MainActivity under Robolectric (real manifest and MovieApplication) against
 * the API stand-in, printing the tab titles and the home feed's rows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ApiServer.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("Tabs: " + texts(main.findViewById(R.id.tab)));
            ListView list = main.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.list);
            // Rows arrive asynchronously, so the main looper is run until the list has any.
            Loopers.idleUntil(() -> list.getCount() > 0);
            for (int i = 0; i < list.getCount(); i++) {
                // A null convertView makes the adapter build a fresh row each time, independent of
                // what is on screen.
                View row = list.getAdapter().getView(i, null, list);
                CarouselView carousel = row.findViewById(R.id.carouselView);
                if (carousel == null) {
                    // the ad row shows no text
                    String texts = texts(row);
                    if (!texts.isEmpty()) {
                        System.out.println(texts);
                    }
                    continue;
                }
                PagerAdapter pages = carousel.getAdapter();
                for (int p = 0; p < pages.getCount(); p++) {
                    // Each page is built through the adapter, and its visible text is printed.
                    System.out.println("Banner: " + texts((View) pages.instantiateItem(carousel, p)));
                }
            }
        } finally {
            ApiServer.stop();
        }
    }

    /** The texts of the shown TextViews under a view, joined by " | ". */
    private static String texts(View view) {
        // INVISIBLE and GONE both count as hidden, and a hidden view's whole subtree is skipped.
        // E.g. a row with children "A", hidden "B" and "C" yields "A | C".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView text) {
            return text.getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup group && i < group.getChildCount(); i++) {
            String child = texts(group.getChildAt(i));
            if (!child.isEmpty()) {
                out.append(out.length() > 0 ? " | " : "").append(child);
            }
        }
        return out.toString();
    }
}
