/*
 * Application-wide cache that lazily creates one analytics tracker per TrackerType from its XML
 * configuration. The method is synchronized, so two first requests from different threads cannot
 * create two trackers for the same type.
 */
package com.dalteno.threematch.android;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GameApplication extends Application {
	public static int instanceCount = 0;
	HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

	synchronized Tracker getTracker(TrackerType trackerId) {
		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// Verbose logging is set again each time a new tracker is built.
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			
			Tracker t = null;
			if (trackerId == TrackerType.APP_TRACKER) {
				t = analytics.newTracker(R.xml.app_tracker);
			} else if (trackerId == TrackerType.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			trackers.put(trackerId, t);
		}
		return trackers.get(trackerId);
	}
	
}
