package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ResetCounterAction implements TouchListener {

	final GameScreen2 scene;

	ResetCounterAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.playClickSound();
		// The counter is cleared between the board reset and the refresh, so the redraw shows
		// both.
		scene.showLevelIntro();
		scene.refresh();
	}

}
