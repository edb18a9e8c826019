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
		// The level's intro opens as refresh slides the menu away.
		scene.showLevelIntro();
		scene.refresh();
	}

}
