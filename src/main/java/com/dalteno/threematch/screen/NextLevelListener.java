/*
 * Touch handler for the third button of the main layout. It plays the click sound, then has the
 * screen show its help popup.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class NextLevelListener implements TouchListener {
	final LevelResultScreen screen;

	NextLevelListener(final LevelResultScreen levResultScr) {
		screen = levResultScr;
	}

	@Override
	public void onTouch(final Actor instigator) {
		screen.playClickSound();
		screen.showHelpPopup();
	}
}
