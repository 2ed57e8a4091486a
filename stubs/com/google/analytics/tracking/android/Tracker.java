/*
 * Stand-in for the Google Analytics SDK's Tracker (no registry serves that SDK): only the members the
 * app calls. It sends nothing; it logs each event.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker
{
	private final String trackingId;

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value)
	{
		// The value argument is dropped here; the SDK's sendEvent sends it with the event.
		Log.d("Analytics", trackingId + " " + category + "/" + action + "/" + label);
	}
}
