/*
 * Pops up the touched button, resets the scene's board, and then opens the level dialog with flags
 * false, true, false, the same as RestartLevelAction.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ResetProgressAction implements TouchListener {

	final GameScreen2 scene;

	ResetProgressAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
		scene.board.reset();
		scene.startLevelDialog(false, true, false);

	}

}
