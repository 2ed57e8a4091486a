/*
 * Logs handled exceptions at error level under one tag, with stack trace.
 */
package belsaria.sender.freesmsmainapp.utils;

import android.util.Log;

public class ExceptionsUtils
{
	private static final String TAG = "FreeSms";

	public static void handleException(Exception e)
	{
		Log.e(TAG, String.valueOf(e), e);
	}
}
