package com.dalteno.threematch;

public interface Localizer {
	/**
	 * Platform extends this, so every Platform also supplies translate.
	 */
	String translate(String msg);
}
