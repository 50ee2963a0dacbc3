// Stand-in for the analytics service, which this build cannot reach: it logs each event.
package com.garvalio.piano.wallpapers;

import android.util.Log;

public final class Analytics {
	private static final String TAG = "Analytics";

	public static void trackEvent(String category, String action) {
		Log.i(TAG, category + " / " + action);
	}

	public static void trackLabeledEvent(String category, String action, String label) {
		Log.i(TAG, category + " / " + action + " / " + label);
	}
}
