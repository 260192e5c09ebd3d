/*
 * Serves the app's configuration as JSON. A string saved through setGlobalConfig takes precedence,
 * and the bundled config.json asset is used while none is saved. Every read parses the whole
 * document again, so a newly saved config is seen on the next call.
 */
package config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valretro.common.util.KeyValueUtil;

import util.Assets;
import util.StringUtils;

public final class ConfigStore {
    private final static String GLOBAL_CONFIG_KEY = "Global_Config";

    private synchronized static JSONObject loadConfig(Context context) {
        String config = KeyValueUtil.getString(GLOBAL_CONFIG_KEY, null);
        if (StringUtils.isEmpty(config)) {
            config = Assets.readAsset(context, "config.json");
        }

        return JSON.parseObject(config);
    }
    public synchronized static JSONObject getConfigObject(Context context, String key) {
        return loadConfig(context).getJSONObject(key);
    }

    /**
     * Reads the email field from the config's constant section.
     */
    public static String getContactEmail(Context context) {
        return getConfigObject(context, "constant").getString("email");
    }

    public static String getStoreUrl(Context context) {
        return String.format("https://play.google.com/store/apps/details?id=%s", context.getPackageName());
    }

    public synchronized static void setGlobalConfig(String data) {
        KeyValueUtil.put(GLOBAL_CONFIG_KEY, data);
    }

}
