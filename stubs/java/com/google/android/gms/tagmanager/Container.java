/*
 * Stand-in for Google Tag Manager's container of values (com.google.android.gms.tagmanager.Container):
 * the key/value pairs read by the TagManager stand-in. An unknown key gives "", as in the real one.
 */
package com.google.android.gms.tagmanager;

import java.util.Map;

public class Container {
	private final Map<String, String> values;

	Container(Map<String, String> values) {
		this.values = values;
	}

	/**
	 * Only string values can be read here.
	 */
	public String getString(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}
}
