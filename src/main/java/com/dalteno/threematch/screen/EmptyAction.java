package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

/** Simple utility class to pop up a button without any additional effects. */
class EmptyAction implements TouchListener {

	/**
	 * The screen that draws the popup; set once in the constructor.
	 */
	final BaseGameScreen scene;

	EmptyAction(BaseGameScreen scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
	}

}
