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
		// The restart popup opens as refresh slides the menu away.
		scene.showPausePopup();
		scene.refresh();
	}

}
