package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ClearSelectionAction implements TouchListener {

	final BaseGameScreen scene;

	ClearSelectionAction(BaseGameScreen scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
		// Game 0's store page opens only while a board exists; otherwise only the popup shows.
		if (scene.getGame().getBoard() != null)
			scene.getGame().getPlatform().openGameStore(0);
	}

}
