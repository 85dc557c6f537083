/*
 * Wraps SharedPreferences in private mode, reading and writing typed values in the file named by
 * CONFIG unless an overload takes a file name. String lists are spread over several keys: a count
 * under key+"size" and each element under key plus its index, so putStrListValue, getStrListValue
 * and removeStrList must share the same key. Writes default to apply, which updates memory at once
 * and saves to disk in the background.
 */
package cn.gallelia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * sp工具类， sp根据{@link #CONFIG}存在xml
 */

public class SPUtils {
    public static final String CONFIG = "config";

    /**
     * The framework returns one cached instance per file name, so repeated lookups reuse the same
     * object.
     */
    public static SharedPreferences getSharedPreference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, Boolean val) {
        return getSharedPreference(context, CONFIG).getBoolean(key, val);
    }

    public static boolean getBoolean(Context context, String spName, String key, Boolean val) {
        return getSharedPreference(context, spName).getBoolean(key, val);
    }

    /**
     * With apply true the save is asynchronous; otherwise commit writes synchronously on the
     * calling thread, and its success flag is discarded here.
     */
    public static void putBoolean(Context context, String key, Boolean val, boolean apply) {
        SharedPreferences.Editor ed = getSharedPreference(context, CONFIG).edit();
        ed.putBoolean(key, val);
        if (apply) {
            ed.apply();
        } else
            ed.commit();
    }

    public static void putBoolean(Context context, String key, Boolean val) {
        putBoolean(context, key, val, true);
    }

    /**
     * Writes into the named file rather than CONFIG, always with apply.
     */
    public static void putBoolean(Context context, String spName, String key, Boolean val) {
        getSharedPreference(context, spName).edit().putBoolean(key, val).apply();
    }

    public static int getInt(Context context, String key, int val) {
        return getSharedPreference(context, CONFIG).getInt(key, val);
    }

    public static void putInt(Context context, String key, int val, boolean apply) {
        SharedPreferences.Editor ed = getSharedPreference(context, CONFIG).edit();
        ed.putInt(key, val);
        if (apply) {
            ed.apply();
        } else
            ed.commit();
    }

    public static void putInt(Context context, String key, int val) {
        putInt(context, key, val, true);
    }

    public static String getString(Context context, String key, String val) {
        return getSharedPreference(context, CONFIG).getString(key, val);
    }

    public static void putString(Context context, String key, String val, boolean apply) {
        SharedPreferences.Editor ed = getSharedPreference(context, CONFIG).edit();
        ed.putString(key, val);
        if (apply) {
            ed.apply();
        } else
            ed.commit();
    }

    public static void putString(Context context, String key, String val) {
        putString(context, key, val, true);
    }

    public static float getFloat(Context context, String key, Float val) {
        return getSharedPreference(context, CONFIG).getFloat(key, val);
    }

    public static void putFloat(Context context, String spName, String key, float val) {
        getSharedPreference(context, spName).edit().putFloat(key, val).apply();
    }

    public static long getLong(Context context, String key, long val) {
        return getSharedPreference(context, CONFIG).getLong(key, val);
    }

    public static void putLong(Context context, String key, long val) {
        getSharedPreference(context, CONFIG).edit().putLong(key, val).apply();
    }

    /**
     * Example: key "tags" with [a, b] stores tagssize=2, tags0=a and tags1=b. Old entries are
     * removed first so a shorter list leaves no stale indexes; a null list is ignored and keeps
     * the old one, while an empty list stores a count of 0.
     */
    public static void putStrListValue(Context context, String key, List<String> values) {
        if (values == null) {
            return;
        }
        removeStrList(context, key);
        int size = values.size();
        putInt(context, key + "size", size);
        // Each element is a separate edit applied on its own, not one batched transaction.
        for (int i = 0; i < size; i++) {
            putString(context, key + i, values.get(i));
        }

    }

    /**
     * 删除一个String类型的List
     */
    public static void removeStrList(Context context, String key) {
        // The stored count decides which keys to delete; with no count saved, nothing is removed.
        int size = getInt(context, key + "size", 0);
        if (size == 0) {
            return;
        }
        remove(context, key + "size");
        for (int i = 0; i < size; i++) {
            remove(context, key + i);
        }
    }

    public static List<String> getStrListValue(Context context, String key) {
        List<String> values = new ArrayList<String>();
        int size = getInt(context, key + "size", 0);
        for (int i = 0; i < size; i++) {
            // A missing element reads as null, so the list keeps the stored length.
            values.add(getString(context, key + i, null));
        }
        return values;
    }


    public static void remove(Context context, String key) {
        getSharedPreference(context, CONFIG).edit().remove(key).apply();
    }
}
