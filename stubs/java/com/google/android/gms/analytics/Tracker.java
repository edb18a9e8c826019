/*
 * Stand-in for Google Play services' analytics tracker (com.google.android.gms.analytics.Tracker).
 * Sent hits are kept in order, so they can be read back with getHits().
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker() {
	}

	public synchronized void send(Map<String, String> params) {
		hits.add(new HashMap<String, String>(params));
	}

	/**
	 * Returns a copy, so callers cannot change the kept hits.
	 */
	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(hits);
	}
}
