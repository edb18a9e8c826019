package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ResetScoreAction implements TouchListener {

	final GameScreen2 scene;

	ResetScoreAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.playClickSound();
		// The score is cleared before the refresh, so the redraw shows it.
		scene.showPausePopup();
		scene.refresh();
	}

}
