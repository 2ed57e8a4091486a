/*
 * Shows the preference screen built from R.layout.preferences and offers static helpers that read
 * its values from the default shared preferences, each falling back to a fixed default when the
 * key is absent. The SMS database flag reads true until setPrefsSmsSynchDB writes false, and no
 * code here sets it back, so once cleared it stays false.
 */
package belsaria.sender.freesmsmainapp.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import belsaria.sender.freesmsmainapp.R;

public class Preferences extends PreferenceActivity
{
	/**
	 * Returned by getPrefsLang when no language has been stored under the lang key.
	 */
	public static final String LANG_DEFAULT = "default";
	
	private static final String LANG_STR = "lang";
	private static final String USER_SIGNATURE = "prefsSignature";
	private static final String SHOW_BIG_NEW_MESSAGE_BUTTON = "showBigNewMessageButton";
	
	private static final String SYNCH_W_DB_STR = "smsSynchDB";
			
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// if pref hasn't been created
		PreferenceManager.setDefaultValues(this, R.layout.preferences, false);
		addPreferencesFromResource(R.layout.preferences);
	}
	
	/**
	 * @return whether the SMS database still has to be synchronized; true until {@link #setPrefsSmsSynchDB} is called<br>
	 */
	public static Boolean getPrefsSmsSynchDB(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(SYNCH_W_DB_STR, true);
	}
	
	public static void setPrefsSmsSynchDB(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(SYNCH_W_DB_STR, false);
		// commit writes synchronously, so a getPrefsSmsSynchDB call made right after this returns
		// false.
		editor.commit();
	}
	
	public static String getPrefsLang(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(LANG_STR, LANG_DEFAULT);
	}
	
	public static Boolean getPrefsShowBigNewMessageButton(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(SHOW_BIG_NEW_MESSAGE_BUTTON, false);
	}
	
	public static String getPrefsSignature(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(USER_SIGNATURE, "");
	}
	
}
