/*
 * Opens the rate popup when touched; unlike other listeners, this one shows no popup for the
 * button itself.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class FinishAction implements TouchListener {

	final GameScreen2 scene;

	FinishAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showRatePopup();
	}

}
