/*
 * Persists two subtitle preferences through KeyValueUtil: the language, which defaults to English,
 * and the auto-subtitle switch, which defaults to on until set.
 */
package config;

import com.valretro.common.util.KeyValueUtil;

public class SubtitleSettings {

    public static String getSubtitleLanguage() {
        return KeyValueUtil.getString("SubtitleLangue", "English");
    }

    public static boolean isAutoSubtitle() {
        return KeyValueUtil.getBoolean("AutoSubtitle", true);
    }

    public static void setAutoSubtitle(boolean value) {
        KeyValueUtil.put("AutoSubtitle", value);
    }

    public static void setSubtitleLanguage(String language) {
        KeyValueUtil.put("SubtitleLangue", language);
    }
}
