package config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valretro.common.util.KeyValueUtil;

import util.Assets;
import util.StringUtils;

public final class ConfigStore {
    private final static String GLOBAL_CONFIG_KEY = "Global_Config";

    /**
     * A config saved through setGlobalConfig wins. The bundled config.json asset is read only when
     * none is stored. It is parsed afresh on every call.
     */
    private synchronized static JSONObject loadConfig(Context context) {
        String config = KeyValueUtil.getString(GLOBAL_CONFIG_KEY, null);
        if (StringUtils.isEmpty(config)) {
            config = Assets.readAsset(context, "config.json");
        }

        JSONObject jsonObject = JSON.parseObject(config);

        return jsonObject;
    }
    public synchronized static JSONObject getConfigObject(Context context, String key) {
        JSONObject configJSON = loadConfig(context);

        JSONObject result = configJSON.getJSONObject(key);

        return result;
    }

    public static String getContactEmail(Context context) {
        // Expects the config to hold a "constant" object with an "email" field.
        JSONObject paramsJSON = getConfigObject(context, "constant");

        String email = paramsJSON.getString("email");
        return email;
    }

    public static String getStoreUrl(Context context) {
        String url = String.format("https://play.google.com/store/apps/details?id=%s", context.getPackageName());
        return url;
    }

    public synchronized static void setGlobalConfig(String data) {
        KeyValueUtil.put(GLOBAL_CONFIG_KEY, data);
    }

}
