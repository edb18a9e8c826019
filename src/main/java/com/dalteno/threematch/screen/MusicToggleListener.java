/*
 * Drag handler for the music switch. It stores the new on or off state in the shared MainPrefs and
 * puts the HUD into menu mode whatever the value.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.state.MainPrefs;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.DragListener;

class MusicToggleListener implements DragListener {
	final LevelResultScreen screen;

	MusicToggleListener(final LevelResultScreen levResultScr) {
		screen = levResultScr;
	}

	@Override
	public void onDrag(final Actor actor, final boolean enabled) {
		MainPrefs.getInstance().setMusicOn(enabled);
		screen.getGame().getHud().setMenuMode(true);
	}
}
