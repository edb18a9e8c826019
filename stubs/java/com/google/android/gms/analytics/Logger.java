/*
 * Stand-in for Google Play services' analytics log settings
 * (com.google.android.gms.analytics.Logger). The GoogleAnalytics stand-in logs nothing.
 */
package com.google.android.gms.analytics;

public interface Logger {
	void setLogLevel(int level);

	/**
	 * Only VERBOSE is defined here.
	 */
	public static class LogLevel {
		public static final int VERBOSE = 0;
	}
}
