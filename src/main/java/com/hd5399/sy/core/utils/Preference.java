/*
 * Wraps one private SharedPreferences file, chosen by name, in typed get and apply overloads. Each
 * apply opens its own editor and saves a single key without waiting for the write. prefs and edit
 * give direct access for batching several changes.
 */
package com.hd5399.sy.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 持久性保存数据
 */
public class Preference {
	private SharedPreferences _prefs;
	public Preference(Context context,String name)
	{
		// MODE_PRIVATE limits the file to this app, and the same name always opens the same file.
		_prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public SharedPreferences prefs()
	{
		return _prefs;
	}

	/**
	 * Every call returns a new Editor, and nothing it records is saved until the caller calls
	 * apply or commit on it.
	 */
	public SharedPreferences.Editor edit()
	{
		return _prefs.edit();
	}

	public void apply(String key, String value)
	{
		SharedPreferences.Editor editor = _prefs.edit();
		editor.putString(key, value);
		// apply updates memory at once and writes to disk in the background, so this method
		// returns before the write ends and never reports a failure.
		editor.apply();
	}

	public void apply(String key, boolean value)
	{
		SharedPreferences.Editor editor = _prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public void apply(String key, int value)
	{
		SharedPreferences.Editor editor = _prefs.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public void apply(String key, long value)
	{
		SharedPreferences.Editor editor = _prefs.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	public void apply(String key, float value)
	{
		SharedPreferences.Editor editor = _prefs.edit();
		editor.putFloat(key, value);
		editor.apply();
	}

    public void apply(String key, Set<String> value)
    {
        SharedPreferences.Editor editor = _prefs.edit();
        // The stored set is replaced as a whole, and the types Preference offers do not include
        // lists.
        editor.putStringSet(key, value);
        editor.apply();
    }


	/**
	 * The overload chosen by the type of def sets the value type. Reading a key stored under
	 * another type throws ClassCastException.
	 */
	public String get(String key, String def)
	{
		return _prefs.getString(key, def);
	}

	public boolean get(String key, boolean def)
	{
		return _prefs.getBoolean(key, def);
	}

	public int get(String key, int def)
	{
		return _prefs.getInt(key, def);
	}

	public long get(String key, long def)
	{
		return _prefs.getLong(key, def);
	}

	public float get(String key, float def)
	{
		return _prefs.getFloat(key, def);
	}

    public Set<String> get(String key, Set<String> def)
    {
        // def is returned when the key is absent. The returned set should be treated as read-only.
        return _prefs.getStringSet(key, def);
    }
}
