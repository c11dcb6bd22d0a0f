/*
 * Holds the config as a static JsonObject and offers typed reads that fall back to the caller's
 * default when a key is absent or has the wrong JSON type. The same null-safe reads work on any
 * JsonObject or JsonValue. The screen helpers read the given Activity's resources at the time of
 * the call.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.content.res.Configuration;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * Config reads with defaults, null-safe JSON reads and screen facts of the game's Activity.
 */
public class ULTool {
    /** The config loaded at start. Keys are typed by prefix: s_ string, i_ int, o_ object, a_ array. */
    private static JsonObject mergeJsonConfig = new JsonObject();

    /**
     * Only the reference is stored, so later reads see the passed object itself.
     */
    public static void setMergeJsonConfig(JsonObject config) {
        mergeJsonConfig = config;
    }

    public static JsonObject getMergeJsonConfigObject(String key, JsonObject def) {
        return GetJsonValObject(mergeJsonConfig, key, def);
    }

    public static JsonArray getMergeJsonConfigArray(String key, JsonArray def) {
        return GetJsonValArray(mergeJsonConfig, key, def);
    }

    public static String getMergeJsonConfigString(String key, String def) {
        // A number under an s_ key gives def, not its text.
        return asString(mergeJsonConfig.get(key), def);
    }

    public static int getMergeJsonConfigInt(String key, int def) {
        JsonValue value = mergeJsonConfig.get(key);
        // A string such as "2" is not a JSON number here and gives def.
        return value != null && value.isNumber() ? value.asInt() : def;
    }

    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject def) {
        // A null object is treated like a missing key.
        JsonValue value = obj == null ? null : obj.get(key);
        return value != null && value.isObject() ? value.asObject() : def;
    }

    public static JsonArray GetJsonValArray(JsonObject obj, String key, JsonArray def) {
        JsonValue value = obj == null ? null : obj.get(key);
        return value != null && value.isArray() ? value.asArray() : def;
    }

    public static double asDouble(JsonValue value, double def) {
        return value != null && value.isNumber() ? value.asDouble() : def;
    }

    public static String asString(JsonValue value, String def) {
        return value != null && value.isString() ? value.asString() : def;
    }

    /**
     * Pixels from the current display metrics, so the value follows the current orientation.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Activity activity) {
        // Only ORIENTATION_LANDSCAPE counts; portrait or undefined gives false.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
