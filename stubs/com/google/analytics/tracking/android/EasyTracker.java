/*
 * Stand-in for the Google Analytics SDK's EasyTracker (no registry serves that SDK): only the members
 * the app calls. It sends nothing; it logs the screen starts and stops.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker
{
	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance(Context context)
	{
		return instance;
	}

	public void activityStart(Activity activity)
	{
		Log.d("Analytics", "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity)
	{
		Log.d("Analytics", "stop " + activity.getClass().getSimpleName());
	}
}
