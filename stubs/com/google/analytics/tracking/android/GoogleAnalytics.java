/*
 * Stand-in for the Google Analytics SDK's GoogleAnalytics (no registry serves that SDK): only the
 * members the app calls. It hands out local trackers that send nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics
{
	private static final GoogleAnalytics instance = new GoogleAnalytics();

	private Tracker defaultTracker;

	public static GoogleAnalytics getInstance(Context context)
	{
		return instance;
	}

	public Tracker getTracker(String trackingId)
	{
		return new Tracker(trackingId);
	}

	public void setDefaultTracker(Tracker tracker)
	{
		defaultTracker = tracker;
	}
}
