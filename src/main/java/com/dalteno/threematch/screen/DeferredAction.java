package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class DeferredAction implements TouchListener {

	final GameScreen2 scene;
	private final boolean skipDelay;
	private final int index;

	/**
	 * run is stored as skipDelay and mode as index.
	 */
	DeferredAction(GameScreen2 scene, boolean run, int mode) {
		this.scene = scene;
		this.skipDelay = run;
		this.index = mode;
	}

	@Override
	public void onTouch(Actor button) {
		// With skipDelay, only message 54 shows; otherwise bonus dialog index opens from the
		// touched button.
		if (skipDelay) {
			scene.showMessage(54);
		} else {
			scene.showBonusDialog(index, button);
		}
	}

}
