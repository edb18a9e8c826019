/*
 * Drag handler for the sound switch. It saves the new state in MainPrefs and plays a click only
 * when sound was turned on.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.state.MainPrefs;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.DragListener;

class SoundToggleListener implements DragListener {
	final LevelResultScreen screen;

	SoundToggleListener(final LevelResultScreen levResultScr) {
		screen = levResultScr;
	}

	@Override
	public void onDrag(final Actor actor, final boolean enabled) {
		MainPrefs.getInstance().setSoundOn(enabled);

		// The click plays only after the preference is stored, and turning sound off stays silent.
		if (enabled) {
			screen.playClickSound();
		}
	}
}
