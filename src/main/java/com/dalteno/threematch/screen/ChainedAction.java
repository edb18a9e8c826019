package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

/** Simple utility class to pop up a button and then trigger some action. */
class ChainedAction implements TouchListener {

	final GameScreen2 scene;
	/**
	 * May be null; then only the touched button pops up.
	 */
	private final Actor pending;

	ChainedAction(GameScreen2 scene, Actor pending) {
		this.scene = scene;
		this.pending = pending;
	}

	@Override
	public void onTouch(Actor button) {
		// Pending pops up before the touched button, and the extra moves are claimed last.
		if (pending != null)
			scene.showPopup(pending);
		scene.showPopup(button);
		scene.claimBonus();
	}

}
