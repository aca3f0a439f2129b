package com.game.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A key-value store on top of Android shared preferences
 * 
 */
public final class PrefsStore {

	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;
	
	public PrefsStore(Context context) {
		prefs  = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();
	}
	
	/**
	 * Puts a String value into preferences store. 
	 * 
	 * @param key
	 * @param val
	 */
	public final void putString(String key, String val) {
		editor.putString(key, val);
		editor.commit();
	}

	/**
	 * Returns String value from preferences store. 
	 * 
	 * @param key
	 * @param def value returned when the key is missing
	 */
	public final String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	/**
	 * Puts a int value into preferences store. 
	 * 
	 * @param key
	 * @param val
	 */
	public final void putInt(String key, int val) {
		editor.putInt(key, val);
		editor.commit();
	}

	/**
	 * Returns int value from preferences store. 
	 * 
	 * @param key
	 * @param def value returned when the key is missing
	 */
	public final int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	/**
	 * Puts a boolean value into preferences store. 
	 * 
	 * @param key
	 * @param val
	 */
	public final void putBoolean(String key, boolean val) {
		editor.putBoolean(key, val);
		editor.commit();
	}

	/**
	 * Gets a boolean value from preferences store. 
	 * 
	 * @param key
	 * @param defval value returned when the key is missing
	 */
	public final boolean getBoolean(String key, boolean defval) {
		return prefs.getBoolean(key, defval);
	}

	/**
	 * Removes a keyed value from preferences
	 * 
	 * @param key
	 */
	public final void remove(String key) {
		editor.remove(key);
		editor.commit();
	}

}
