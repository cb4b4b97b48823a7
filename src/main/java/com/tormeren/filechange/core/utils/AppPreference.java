/*
 * Wraps a private SharedPreferences file with typed get and put overloads; each write opens an
 * editor, applies one change and commits it synchronously before returning.
 */
package com.tormeren.filechange.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App Preference
 */
public class AppPreference {

	SharedPreferences preferences;
	
	public AppPreference(Context context, String name) {
		// MODE_PRIVATE keeps the file readable only by this app.
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	/**
	 * Reading a key with a type other than the one it was stored with makes SharedPreferences
	 * throw ClassCastException, so each key must stay with one overload.
	 */
	public int get(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
	
	public void put(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public long get(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}
	
	public void put(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public void put(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String get(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
	
	public boolean contains(String key) {
		return preferences.contains(key);
	}

    public void remove(String key) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
    }
}
