package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

/** An empty listener to pop up the button without any effect. */
class ForwardClickAction implements TouchListener {

	/**
	 * Takes GameScreen2, unlike EmptyAction, which takes BaseGameScreen.
	 */
	final GameScreen2 scene;

	ForwardClickAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
	}

}
