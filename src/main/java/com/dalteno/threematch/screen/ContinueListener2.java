/*
 * Touch handler for the optional board button; every touch calls the screen's onContinue, which
 * opens the app store when online.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ContinueListener2 implements TouchListener {
	final LevelResultScreen screen;

	ContinueListener2(final LevelResultScreen levResultScr) {
		screen = levResultScr;
	}

	@Override
	public void onTouch(final Actor instigator) {
		screen.onContinue();
	}
}
