/*
 * Pops up the touched button, then opens the level dialog with flags false, true, false, leaving
 * the board as it is.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class RestartLevelAction implements TouchListener {

	final GameScreen2 scene;

	RestartLevelAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
		scene.startLevelDialog(false, true, false);
	}

}
