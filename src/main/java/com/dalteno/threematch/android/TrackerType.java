package com.dalteno.threematch.android;

/**
 * The analytics trackers that {@link GameApplication} can create.
 */
public enum TrackerType {
    APP_TRACKER,

    GLOBAL_TRACKER,

	 ECOMMERCE_TRACKER
}
