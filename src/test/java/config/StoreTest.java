/*
 * Tests the key-value store behind KeyValueUtil, which lives in ActiveAndroid, together with the
 * settings classes built on it. open() initialises ActiveAndroid before each test. rows() counts
 * KeyValueUtil records with a Select query, so a test can see how many rows its writes leave. The
 * tests cover typed reads with defaults, removal by empty value, clear, and ConfigStore's choice
 * between saved and bundled config.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.valretro.common.util.KeyValueUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Before
    public void open() {
        // This must run before any KeyValueUtil or settings call, because they all read and write
        // through ActiveAndroid.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    private static int rows() {
        return new Select().from(KeyValueUtil.class).execute().size();
    }

    @Test
    public void missingKeyGivesDefaultAndStoredValueReadsBackInItsType() {
        assertEquals("English", SubtitleSettings.getSubtitleLanguage());
        assertEquals(7, KeyValueUtil.getInt("n", 7));
        SubtitleSettings.setSubtitleLanguage("French");
        SubtitleSettings.setAutoSubtitle(false);
        KeyValueUtil.put("n", 42);
        // 1L << 40 is 1099511627776, which is beyond int range. Reading it back with getLong shows
        // that long values are kept whole.
        KeyValueUtil.put("l", 1L << 40);
        assertEquals("French", SubtitleSettings.getSubtitleLanguage());
        assertFalse(SubtitleSettings.isAutoSubtitle());
        assertEquals(42, KeyValueUtil.getInt("n", 7));
        assertEquals(1L << 40, KeyValueUtil.getLong("l", 0));
    }

    @Test
    public void emptyValueRemovesKeyAndUnchangedValueKeepsOneRow() {
        KeyValueUtil.put("k", "v");
        KeyValueUtil.put("k", "v");
        KeyValueUtil.put("k", "w");
        // "v" written twice and then "w" leave a single row. A repeated put updates the key's row
        // instead of adding one.
        assertEquals(1, rows());
        assertEquals("w", KeyValueUtil.getString("k", "d"));
        // Putting "" deletes the row, so the read falls back to the default "d" and the row count
        // drops to 0.
        KeyValueUtil.put("k", "");
        assertEquals("d", KeyValueUtil.getString("k", "d"));
        assertEquals(0, rows());
    }

    @Test
    public void clearEmptiesTheStore() {
        KeyValueUtil.put("a", "1");
        KeyValueUtil.put("b", true);
        KeyValueUtil.clear();
        assertEquals(0, rows());
    }

    @Test
    public void savedConfigWinsOverTheBundledOne() {
        var context = RuntimeEnvironment.getApplication();
        // With nothing saved, the email comes from the config bundled with the app. Once
        // setGlobalConfig stores JSON with constant.email, that value is returned instead.
        assertEquals("feedback@movie.example", ConfigStore.getContactEmail(context));
        ConfigStore.setGlobalConfig("{\"constant\":{\"email\":\"saved@movie.example\"}}");
        assertEquals("saved@movie.example", ConfigStore.getContactEmail(context));
    }
}
