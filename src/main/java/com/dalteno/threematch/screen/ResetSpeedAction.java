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
		// The support mail goes out half a second after the menu starts sliding away.
		MatchGame.supportTimer = 0.5f;
	}

}
