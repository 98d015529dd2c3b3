/*
 * Wraps one private SharedPreferences file with typed getters and setters; objects are stored as
 * JSON strings written by Gson and parsed back against a Type the caller supplies. Each save uses
 * apply(), which returns at once and writes the file in the background, while reads in the same
 * process see the new value right away.
 */
package com.calvora.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in one SharedPreferences file. Objects and lists are stored as Gson JSON.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "uss_preferences";

    private static final Gson GSON = new Gson();

    /**
     * Looks the file up by name on each call; going through the application context makes it the
     * same file whichever context the caller passes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Returns the object stored under the key, or null when there is none. */
    public static Object getObject(Context context, String key, Type type) {
        String json = prefs(context).getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    public static void saveObject(Context context, String key, Object object) {
        // A null object stores null, which SharedPreferences treats as removing the key, so a
        // later getObject returns null.
        prefs(context).edit().putString(key, object == null ? null : GSON.toJson(object)).apply();
    }

    public static void clearObject(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** Returns the list stored under the key; an empty list when there is none. */
    public static <T> List<T> getList(Context context, String key, Type type) {
        // type has to describe a list, such as a Gson TypeToken of List<Foo>, because the parsed
        // result is cast to List<T>.
        List<T> list = (List<T>) getObject(context, key, type);
        return list == null ? new ArrayList<T>() : list;
    }

    public static void saveList(Context context, String key, List<?> list) {
        saveObject(context, key, list);
    }
}
