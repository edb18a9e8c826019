/*
 * Opens the pause menu on touch. Each touch calls buildMenu, which builds and adds a new dialog.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class MenuListener implements TouchListener {
	final LevelResultScreen screen;

	MenuListener(final LevelResultScreen levResultScr) {
		screen = levResultScr;
	}

	@Override
	public void onTouch(final Actor instigator) {
		screen.buildMenu();

	}
}
