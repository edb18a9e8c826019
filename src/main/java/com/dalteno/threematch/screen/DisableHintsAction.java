package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class DisableHintsAction implements TouchListener {

	final GameScreen2 scene;

	DisableHintsAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
		// Restarts the level with flags false, false, true, then plays the game's track.
		scene.advanceLevel(false, false, true);
		scene.getGame().getHud().setMenuMode(false);
	}

}
