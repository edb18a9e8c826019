/*
 * Touch handler for the second button of the main layout. It plays the click sound, then has the
 * screen show its info popup.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class RetryListener implements TouchListener {
	final LevelResultScreen screen;

	RetryListener(final LevelResultScreen levResultScr) {
		screen = levResultScr;
	}

	@Override
	public void onTouch(final Actor instigator) {
		screen.playClickSound();
		screen.showInfoPopup();
	}
}
