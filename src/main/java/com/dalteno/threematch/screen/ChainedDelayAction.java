package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ChainedDelayAction implements TouchListener {

	final GameScreen2 scene;
	/**
	 * May be null; then only the touched button pops up.
	 */
	private final Actor pending;

	ChainedDelayAction(GameScreen2 scene, Actor pending) {
		this.scene = scene;
		this.pending = pending;
	}

	@Override
	public void onTouch(Actor button) {
		if (pending != null)
			scene.showPopup(pending);
		scene.showPopup(button);
		// Same popups as ChainedAction, but enters state 10 (the hammer) instead of claiming moves.
		scene.changeState(10);
	}

}
