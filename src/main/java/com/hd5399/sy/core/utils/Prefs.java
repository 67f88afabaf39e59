/*
 * Keeps one shared Preference instance behind static methods so code anywhere can store and read
 * typed values by key. One of the init overloads must run before any other call, since every
 * method dereferences the field and would otherwise throw NullPointerException; calling init again
 * swaps the store for all later callers.
 */
package com.hd5399.sy.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class Prefs {
    /**
     * Set only by init and null until then.
     */
    private static Preference _prefs;

    /**
     * Uses the app's package name as the preference file name.
     */
    public static void init(Context context) {
        _prefs = new Preference(context, context.getPackageName());
    }

    public static void init(Context context, String name) {
        _prefs = new Preference(context, name);
    }

    /**
     * Returns the current SharedPreferences object
     */
    public static SharedPreferences prefs() {
        // Exposes the underlying store for reads or edits that the typed overloads do not cover.
        return _prefs.prefs();
    }

    public static void set(String key, boolean value) {
        _prefs.apply(key, value);
    }

    public static void set(String key, int value) {
        _prefs.apply(key, value);
    }

    public static void set(String key, long value) {
        _prefs.apply(key, value);
    }

    public static void set(String key, float value) {
        _prefs.apply(key, value);
    }

    public static void set(String key, String value) {
        _prefs.apply(key, value);
    }

    public static void set(String key, Set<String> value) {
        _prefs.apply(key, value);
    }

    public static boolean get(String key, boolean defValue) {
        return _prefs.get(key, defValue);
    }

    public static int get(String key, int defValue) {
        return _prefs.get(key, defValue);
    }

    public static long get(String key, long defValue) {
        return _prefs.get(key, defValue);
    }

    public static float get(String key, float defValue) {
        return _prefs.get(key, defValue);
    }

    public static String get(String key, String defValue) {
        return _prefs.get(key, defValue);
    }

    public static Set<String> get(String key, Set<String> defValue) {
        return _prefs.get(key, defValue);
    }
}
