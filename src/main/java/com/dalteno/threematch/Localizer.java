package com.dalteno.threematch;

public interface Localizer {
	/**
	 * Platform extends this, so every Platform also supplies getContainerString.
	 */
	String getContainerString(String msg);
}
