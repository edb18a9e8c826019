/*
 * Stand-in for Google Play services' analytics entry point
 * (com.google.android.gms.analytics.GoogleAnalytics). Nothing is sent anywhere: trackers keep
 * their hits (Tracker.getHits); dispatches and activity reports are ignored.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Logger logger = new LevelLogger();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	/** The tracker configured by the given res/xml tracker file. */
	public Tracker newTracker(int configResId) {
		// configResId is ignored: each call gives a new tracker with no settings.
		return new Tracker();
	}

	public void dispatchLocalHits() {
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}

	private static class LevelLogger implements Logger {
		@Override
		public void setLogLevel(int level) {
		}
	}
}
