/*
 * Contract for a shown, score-fed, hidden element that reports activity and takes a Callback.
 */
package com.dalteno.threematch.event;

import com.dalteno.threematch.TextSource;

public interface Handler {

	void onShow();
	void onEvent(int score, String levelText, TextSource texts);
	void setCallback(Callback c);
	void onHide();
	boolean isActive();
}
