package com.dalteno.threematch.screen;

import com.dalteno.threematch.MatchGame;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ResetSpeedAction implements TouchListener {

	final GameScreen2 scene;

	ResetSpeedAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.playClickSound();
		scene.refresh();
		// The shared timer is set only after the board is reset and redrawn.
		MatchGame.supportTimer = 0.5f;
	}

}
