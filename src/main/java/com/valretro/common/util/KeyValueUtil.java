/*
 * Stores string settings as rows of the t_keyvalue table through ActiveAndroid, with typed getters
 * and setters that convert to and from text. Reads take the first row whose key matches. put
 * deletes, skips, inserts or updates depending on the current value, so a key written only through
 * put keeps one row. Typed readers parse the stored text and fall back to the default only when no
 * row exists.
 */
package com.valretro.common.util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import util.DbUtil;
import util.StringUtils;

/**
 * 键值对存储
 */
@Table(name = "t_keyvalue")
public final class KeyValueUtil extends Model {

    /**
     * Indexed because every read, update and delete filters on key.
     */
    @Column(name = "key", index = true)
    public String key;

    @Column(name = "value")
    public String value;

    /**
     * 清空所有
     */
    public static void clear() {
        // The always-true condition deletes every row.
        DbUtil.execute(new Delete().from(KeyValueUtil.class).where("1=1"));
    }

    /**
     * 读取键值对
     */
    public static boolean getBoolean(String key, boolean def) {
        // A missing key yields the default's text. Stored text other than "true" (ignoring case)
        // reads as false.
        String value = getString(key, String.valueOf(def));
        return Boolean.parseBoolean(value);
    }

    /**
     * 读取键值对
     */
    public static int getInt(String key, int def) {
        String value = getString(key, String.valueOf(def));
        // Stored text that is not a whole number throws NumberFormatException instead of returning
        // def.
        return Integer.parseInt(value);
    }

    /**
     * 读取键值对
     */
    public static long getLong(String key, long def) {
        String value = getString(key, String.valueOf(def));
        return Long.parseLong(value);
    }

    /**
     * 读取键值对
     */
    public static String getString(String key, String def) {
        // 读取
        KeyValueUtil keyValue = (KeyValueUtil) DbUtil.queryFirst(new Select().from(KeyValueUtil.class).where("key=?", key));

        // 不存在直接返回
        if (keyValue == null) {
            // def may be null, which put relies on to detect a missing row.
            return def;
        }

        // 返回
        return keyValue.value;
    }

    /**
     * 写入键值对
     */
    public static void put(String key, int value) {
        // Numbers and booleans are stored as text; put(k, 42) stores "42".
        put(key, value + "");
    }

    /**
     * 写入键值对
     */
    public static void put(String key, long value) {
        put(key, value + "");
    }

    /**
     * 写入键值对
     */
    public static void put(String key, String value) {
        // 不为空的情况才写入
        if (StringUtils.isEmpty(value)) {
            // An empty value deletes the key, so later reads return the default.
            remove(key);
            return;
        }

        String oldValue = getString(key, null);
        // Writing the current value again changes no row.
        if (value.equals(oldValue)) {
            return;
        }

        // 更新
        if (oldValue == null) {
            // No existing row, so a new one is saved; otherwise the update below rewrites the
            // value of every row with this key.
            KeyValueUtil keyValueUtil = new KeyValueUtil();
            keyValueUtil.key = key;
            keyValueUtil.value = value;
            DbUtil.save(keyValueUtil);
        } else {
            DbUtil.update(new Update(KeyValueUtil.class).set("value=?", value).where("key=?", key));
        }
    }

    /**
     * 写入键值对
     */
    public static void put(String key, boolean value) {
        put(key, value + "");
    }

    /**
     * 移除键值对
     */
    public static void remove(String key) {
        DbUtil.execute(new Delete().from(KeyValueUtil.class).where("key=?", key));
    }

}
